/*
 * Opens MainActivity with prepared server data and follows the screens it leads to: the
 * saved-video list, drawer actions, settings and the exit screen. Started activities are read back
 * from home's shadow. When the next screen is itself under test, started builds it from the
 * started intent. Share and mail actions are checked by unwrapping their chooser, and store links
 * by their market address. The drawer test advances time frame by frame, because the drawer only
 * moves when computeScroll is called.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.MyCreationActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.PrivacyPolicyActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.SettingsActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.ShareVideoActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.ThankyouActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My creations, the drawer, settings, back to the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private MainActivity home;

    /**
     * Server data and the file provider are reset before each test builds its own home activity.
     */
    @Before
    public void openHome() throws Exception {
        TestSupport.serverData();
        TestSupport.resetFileProvider();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the activity the given one started last, after checking which one it is. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // This consumes the next started intent, so calling it a second time for one start fails
        // on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets work the new activity posted run before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void drawer(int itemId) {
        // Calls the selection handler directly with the menu item, without opening the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
    }

    /** The intent a chooser started by the activity offers. */
    private static Intent chosen(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the chooser to the intent it offers.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertMail(Intent mail, String subject) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static void assertStorePage(Activity from) {
        Intent store = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Both check-updates and rate-us are expected to open this market address for the app's
        // own package.
        assertEquals("market://details?id=" + from.getPackageName(), store.getDataString());
    }

    private static File video(File folder, String name, long modified) throws Exception {
        File f = new File(folder, name);
        Files.write(f.toPath(), new byte[]{0});
        // The modification time sets the sort order; the assert fails if the file system refuses
        // to set it.
        assertTrue(f.setLastModified(modified));
        return f;
    }

    @Test
    public void myCreationsListsSavedVideosNewestFirstAndOpensOne() throws Exception {
        drawer(R.id.creation);
        MyCreationActivity none = started(home, MyCreationActivity.class);
        // Before any video exists, the empty label is shown.
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());

        File folder = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.folder_name));
        // Times are in milliseconds. notes.txt is the newest file but is not an .mp4, so the
        // expected list is newer then older.
        File older = video(folder, "older.mp4", 1_000_000_000_000L);
        File newer = video(folder, "newer.mp4", 1_600_000_000_000L);
        video(folder, "notes.txt", 1_700_000_000_000L);
        home.findViewById(R.id.iv_creation).performClick();
        MyCreationActivity creations = started(home, MyCreationActivity.class);
        RecyclerView list = creations.findViewById(R.id.rv_creation);
        List<String> names = new ArrayList<>();
        // Reads only the laid-out children, which is enough for two rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        }
        assertEquals(List.of(newer.getName(), older.getName()), names);

        list.getChildAt(0).performClick();
        assertEquals(ShareVideoActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
        // Opening a creation puts its absolute path in Utilities.savedPath before
        // ShareVideoActivity starts.
        assertEquals(newer.getAbsolutePath(), Utilities.savedPath);
    }

    @Test
    public void drawerSharesTheAppMailsRatesAndOpensPrivacy() throws Exception {
        drawer(R.id.share);
        Intent share = chosen(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the store's web address for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals(home.getPackageName() + ".provider", image.getAuthority());
        // Reading one byte shows that the shared image URI resolves to real content through the
        // provider.
        try (InputStream in = home.getContentResolver().openInputStream(image)) {
            assertTrue(in.read() >= 0);
        }

        drawer(R.id.request);
        assertMail(chosen(home), "MBit Music : Song Request");
        drawer(R.id.feedback);
        assertMail(chosen(home), "MBit Feedback");
        drawer(R.id.checkupdates);
        assertStorePage(home);
        drawer(R.id.rateus);
        assertStorePage(home);
        drawer(R.id.privacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRowsOpenPrivacyTheStorePageAndFeedback() {
        home.findViewById(R.id.iv_setting).performClick();
        SettingsActivity settings = started(home, SettingsActivity.class);

        settings.findViewById(R.id.tv_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_rate).performClick();
        assertStorePage(settings);
        settings.findViewById(R.id.tv_feedback).performClick();
        assertMail(chosen(settings), "MBit Feedback");
    }

    @Test
    public void rateWithoutAStoreAppShowsAToast() {
        // checkActivities makes Robolectric refuse intents no activity handles, so the market link
        // fails and the app shows one toast instead.
        shadowOf(home.getApplication()).checkActivities(true);
        int toasts = ShadowToast.shownToastCount();

        drawer(R.id.rateus);

        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The frames the phone would draw while the drawer slides (Robolectric draws none). */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms add up to 960 ms of looper time, and each frame lets the drawer
        // advance its slide.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void backOnHomeClosesTheDrawerThenOpensThankYouWhichExitsOrReturns() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.iv_drawer_menu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // With the drawer open, back only closes it and starts nothing.
        home.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the drawer closed, back opens the thank-you screen, and its exit button finishes
        // it.
        home.onBackPressed();
        ThankyouActivity exit = started(home, ThankyouActivity.class);
        exit.findViewById(R.id.iv_exit).performClick();
        assertTrue(exit.isFinishing());

        // A second visit's back button also finishes the thank-you screen, and home is still not
        // finishing afterwards.
        home.onBackPressed();
        ThankyouActivity stay = started(home, ThankyouActivity.class);
        stay.findViewById(R.id.iv_back).performClick();
        assertTrue(stay.isFinishing());
        assertFalse(home.isFinishing());
    }
}
