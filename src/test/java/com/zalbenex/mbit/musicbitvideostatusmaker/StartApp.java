/*
 * Renders the home screen at a fixed 360×640 dp xhdpi size with native graphics, so the drawn
 * pixels are real. It waits first for the category list and mainSongList, then for three more
 * seconds of main-looper time, before it prints and captures the screen.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (excluded from the normal test run): launches the app under
 * Robolectric through MyApplication and MainActivity, waits for the home screen's data, prints
 * what it shows and writes target/home-screen.png. It uses a stand-in server already running on
 * the port, else starts one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // TestSupport.serverData() is called only when serverAlreadyRunning() reports false.
        if (!TestSupport.serverAlreadyRunning()) {
            TestSupport.serverData();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyApplication app = MyApplication.getInstance();
        // The result of idleUntil is ignored, so after 10000 without data the run still prints and
        // captures whatever is on screen.
        TestSupport.idleUntil(10000, () -> app.categoryList.size() > 0 && MyApplication.mainSongList.size() > 0);
        // Three extra seconds of looper time let work posted after the lists arrive, such as image
        // loading, run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("Categories: " + texts(activity.findViewById(R.id.rv_categories), R.id.tv_category_name));
        System.out.println("Templates shown: " + texts(activity.findViewById(R.id.rv_videos), R.id.tv_song_name));

        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after layout. A zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if a "target" folder does not exist
        // there, FileOutputStream throws FileNotFoundException.
        File out = new File("target/home-screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Joins row texts with ", ", such as "Love, Sad", and skips rows without a textId view, unlike
     * PickerTest.texts, which would throw on them.
     */
    private static String texts(RecyclerView list, int textId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null) {
                sb.append(sb.length() > 0 ? ", " : "").append(t.getText());
            }
        }
        return sb.toString();
    }
}
