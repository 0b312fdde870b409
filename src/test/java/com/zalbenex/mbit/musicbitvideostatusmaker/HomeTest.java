package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.SongListAdapterMain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2 to 4: home's templates from the server, category chips, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void server() throws Exception {
        TestSupport.serverData();
    }

    static MainActivity openHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyApplication app = MyApplication.getInstance();
        assertTrue(TestSupport.idleUntil(10000, () -> app.categoryList.size() > 0 && MyApplication.mainSongList.size() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    static List<String> shown(MainActivity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) {
                names.add(t.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void homeShowsTheFirstCategorysTemplatesWithAdRows() throws Exception {
        MainActivity activity = openHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_connection).getVisibility());
        assertEquals("[Love, Birthday, God, Friendship]", shown(activity, R.id.rv_categories, R.id.tv_category_name).toString());
        assertEquals(10, MainActivity.songList.size());
        RecyclerView videos = activity.findViewById(R.id.rv_videos);
        SongListAdapterMain adapter = (SongListAdapterMain) videos.getAdapter();
        assertEquals(SongListAdapterMain.AD, adapter.getItemViewType(0));
        assertEquals(SongListAdapterMain.AD, adapter.getItemViewType(5));
        assertEquals(10 + 3, adapter.getItemCount());
        assertEquals("Love Forever", shown(activity, R.id.rv_videos, R.id.tv_song_name).get(0));
    }
}
