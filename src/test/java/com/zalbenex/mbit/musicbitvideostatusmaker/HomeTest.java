/*
 * Checks that MainActivity fills its category chips and template list from the server data
 * TestSupport prepares. It also checks that filtering by chip or by search updates the static
 * MainActivity.songList. openHome waits for MyApplication's category and song lists to load, then
 * gives home time to draw them; shown reads the names of laid-out rows. The offline test flips
 * connectivity through StartTest and watches for a new MainActivity after refresh. The update test
 * edits the server's update.json and restores it in a finally block.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.SongListAdapterMain;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's templates from the server, category chips, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void server() throws Exception {
        // Prepares the server files before each test; the update test edits one of them and
        // restores it afterwards.
        TestSupport.serverData();
    }

    static MainActivity openHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyApplication app = MyApplication.getInstance();
        // Fails unless both the categories and the full song list are filled within the 10000
        // limit passed to idleUntil.
        assertTrue(TestSupport.idleUntil(10000, () -> app.categoryList.size() > 0 && MyApplication.mainSongList.size() > 0));
        // Three more seconds of looper time let home draw the loaded data into its lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    static List<String> shown(MainActivity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Rows without this text view, such as the ad rows in the video list, are skipped.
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
        // The first category, Love, supplies the 10 templates shown.
        assertEquals(10, MainActivity.songList.size());
        RecyclerView videos = activity.findViewById(R.id.rv_videos);
        SongListAdapterMain adapter = (SongListAdapterMain) videos.getAdapter();
        // Positions 0 and 5 are ad rows, and the 10 templates plus 3 ad rows make 13 items.
        assertEquals(SongListAdapterMain.AD, adapter.getItemViewType(0));
        assertEquals(SongListAdapterMain.AD, adapter.getItemViewType(5));
        assertEquals(10 + 3, adapter.getItemCount());
        // Row 0 is an ad and has no name, so the first name read is the first template's.
        assertEquals("Love Forever", shown(activity, R.id.rv_videos, R.id.tv_song_name).get(0));
    }

    @Test
    public void tappingACategoryShowsItsTemplatesOnly() throws Exception {
        MainActivity activity = openHome();
        RecyclerView chips = activity.findViewById(R.id.rv_categories);
        // The second chip is Birthday. Tapping it keeps only Birthday templates from the full list
        // and records index 1 as the selected category.
        chips.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyApplication.mainSongList.stream().filter(s -> s.getCate_name().equals("Birthday")).count(), MainActivity.songList.size());
        for (SongModel song : MainActivity.songList) {
            assertEquals("Birthday", song.getCate_name());
        }
        assertEquals(1, MyApplication.selectedCatPosition);
        assertEquals(MainActivity.songList.get(0).getName(), shown(activity, R.id.rv_videos, R.id.tv_song_name).get(0));
    }

    @Test
    public void searchSuggestsFiltersCancelsAndBackRestoresTheCategory() throws Exception {
        MainActivity activity = openHome();
        activity.findViewById(R.id.iv_search).performClick();
        AutoCompleteTextView search = activity.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());

        search.setText("LOVE");
        // AutoCompleteTextView filters off the main thread, so the test idles until suggestions
        // arrive.
        assertTrue(TestSupport.idleUntil(3000, () -> search.getAdapter().getCount() > 0));
        List<String> suggested = new ArrayList<>();
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            suggested.add((String) search.getAdapter().getItem(i));
        }
        List<String> expected = new ArrayList<>();
        // The expected suggestions are every song name containing love, ignoring case, in
        // mainSongName order, so the uppercase query LOVE still matches.
        for (String name : MyApplication.mainSongName) {
            if (name.toLowerCase().contains("love")) {
                expected.add(name);
            }
        }
        assertEquals(expected, suggested);

        search.setText("heart");
        // Submitting with the search action leaves the one matching template and hides the chips.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.songList.size());
        assertEquals("Heartbeat", MainActivity.songList.get(0).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_categories).getVisibility());

        // Cancel only clears the typed text; the search panel stays open until back is pressed.
        activity.findViewById(R.id.iv_search_cancle).performClick();
        assertEquals("", search.getText().toString());

        // Back closes search and restores the selected category's 10 templates.
        activity.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_categories).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search).getVisibility());
        assertEquals(10, MainActivity.songList.size());
    }

    @Test
    public void offlineShowsTheNoConnectionPanelAndRefreshReloads() throws Exception {
        MyApplication app = MyApplication.getInstance();
        List<MainActivity> created = new ArrayList<>();
        // Records every MainActivity created, because refresh starts a new activity instead of
        // reloading the current one.
        app.registerActivityLifecycleCallbacks(new TestSupport.ActivityCreated(a -> {
            if (a instanceof MainActivity) {
                created.add((MainActivity) a);
            }
        }));
        // Connectivity is switched off before home is built, so home shows the no-connection
        // panel.
        StartTest.setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_connection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main).getVisibility());
        activity.findViewById(R.id.iv_refresh).performClick();
        // Refresh while still offline only shows a toast.
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());

        StartTest.setOnline(true);
        activity.findViewById(R.id.iv_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity reloaded = created.get(created.size() - 1);
        // Refresh while online starts a new MainActivity, which then loads and shows the templates
        // as usual.
        assertTrue(reloaded != activity);
        assertTrue(TestSupport.idleUntil(10000, () -> app.categoryList.size() > 0 && MyApplication.mainSongList.size() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, reloaded.findViewById(R.id.no_data_connection).getVisibility());
        assertEquals(10, MainActivity.songList.size());
    }

    @Test
    public void updateNoticeShowsOnceWhenTheLatestVersionIsNotTheAppsOwn() throws Exception {
        // update.json holds the latest version number; the finally block writes the original text
        // back so later tests see the unchanged file.
        File update = new File(TestSupport.serverData(), "update.json");
        String original = new String(Files.readAllBytes(update.toPath()));
        try {
            openHome();
            // With the file as shipped, no update notice is showing.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

            // Replacing "1.0" with "1.1" makes the latest version differ.
            Files.write(update.toPath(), original.replace("\"1.0\"", "\"1.1\"").getBytes());
            MainActivity activity = openHome();
            assertTrue(TestSupport.idleUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog notice = ShadowDialog.getLatestDialog();
            notice.findViewById(R.id.btn_update).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            // The update button opens the store page and dismisses the notice.
            assertTrue(!notice.isShowing());

            // After the dialog record is reset, a third opening shows no dialog even though the
            // file still says 1.1, so the notice appears only once.
            ShadowDialog.reset();
            openHome();
            TestSupport.idleUntil(1000, () -> false);
            assertTrue(ShadowDialog.getLatestDialog() == null);
        } finally {
            Files.write(update.toPath(), original.getBytes());
        }
    }
}
