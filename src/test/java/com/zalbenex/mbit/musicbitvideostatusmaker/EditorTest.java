/*
 * Drives UnityPlayerActivity under Robolectric and reads what it sends to the player as log
 * entries tagged Unity. The player's side is acted out by setting static flags on MyPlugin. Each
 * test sets Utilities the way home would, builds the editor, then sets flagViewLoad so the
 * editor's poll reveals the controls; until that flag is seen, the controls stay hidden. The tests
 * press controls and compare the latest logged messages. They also follow a save through
 * ShareVideoActivity and back, checking that the editor clears the shared static paths when the
 * share screen returns.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.mbitmodulelibrary.MyPlugin;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.ShareVideoActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.UnityPlayerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The editor's controls, and saving then sharing the video. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Utilities and MyPlugin keep static state that lasts across tests in the same run, so each
     * test starts from cleared flags and paths.
     */
    @Before
    public void reset() throws Exception {
        TestSupport.resetFileProvider();
        MyPlugin.flagViewLoad = false;
        MyPlugin.flagNameInParticle = false;
        MyPlugin.savedVideoPath = "";
        Utilities.savedPath = "";
        Utilities.NameChange = "";
        Utilities.fromMain = false;
    }

    /** Sets Utilities as home's Use now does for the template "Love Forever", then opens the editor. */
    static UnityPlayerActivity openEditor(String start1) {
        // These fields must be set before the activity is built, because the editor sends them to
        // the player while it starts up, as loadMessages shows.
        Utilities.MusicGet = MyApplication.DonwnloadedSongsFolder + "/Love Forever.mp3";
        Utilities.ChangeBgImage = MyApplication.DonwnloadedSongsFolder + "/Love Forever.jpg";
        Utilities.Start1 = start1;
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Unity's part: reports the view loaded; waits for the editor's poll to show the controls. */
    static void showControls(Activity editor) throws Exception {
        MyPlugin.flagViewLoad = true;
        // Each check advances the main looper by 100 ms so the editor's poll gets to run. The test
        // fails if the controls never become visible within the limit given to idleUntil.
        assertTrue(TestSupport.idleUntil(5000, () -> {
            idle(100);
            return editor.findViewById(R.id.ll_btm).getVisibility() == View.VISIBLE;
        }));
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> unity() {
        // Keeps only the message text, in the order the entries were logged.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(toList());
    }

    static String lastSent() {
        List<String> sent = unity();
        // Throws if nothing has been logged, which fails the calling test.
        return sent.get(sent.size() - 1);
    }

    static void tapItem(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. Scrolling
        // first and idling lets layout create a holder for the position.
        list.scrollToPosition(pos);
        idle(50);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle(50);
    }

    /** The one activity started since the last call. */
    static ShadowActivity.IntentForResult takeStarted(Activity from) {
        // The assert fails if a second activity was also started, so callers always get exactly
        // one.
        ShadowActivity.IntentForResult first = shadowOf(from).getNextStartedActivityForResult();
        assertNull(shadowOf(from).getNextStartedActivityForResult());
        return first;
    }

    /**
     * The three messages the editor sends when it loads, in this order, built from the current
     * Utilities values.
     */
    private static List<String> loadMessages() {
        return asList("MusicListManger.MusicGet(" + Utilities.MusicGet + ")",
                "MainScript.ChangeBgImage(" + Utilities.ChangeBgImage + ")",
                "MainScript.Start1(" + Utilities.Start1 + ")");
    }

    @Test
    public void controlsShowOnceUnityLoadsAndSendTheirMessages() throws Exception {
        UnityPlayerActivity editor = openEditor("3/4");
        // The load messages go out as soon as the editor is created, before the player reports
        // that its view has loaded.
        assertEquals(loadMessages(), unity());
        ProgressDialog ads = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Ads..", shadowOf(ads).getMessage().toString());
        // After 5000 ms of looper time the ads progress dialog has been dismissed.
        idle(5000);
        assertFalse(ads.isShowing());

        // The condition never holds, so this only lets time pass; with flagViewLoad still false,
        // the controls must stay hidden.
        TestSupport.idleUntil(2500, () -> false);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_btm).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.iv_save).getVisibility());
        ShadowLog.clear();
        showControls(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_save).getVisibility());
        // Once loading is reported, the editor sends the same three load messages again.
        assertEquals(loadMessages(), unity());

        ((SeekBar) editor.findViewById(R.id.sb_beatSize)).setProgress(20);
        // The beat value is mirrored around 50 and offset by 10: progress 20 gives |20 - 50| + 10
        // = 40.
        assertEquals("MusicListManger.BeatController(" + (Math.abs(20 - 50) + 10) + ")", lastSent());
        ((SeekBar) editor.findViewById(R.id.sb_simulationSpeed)).setProgress(70);
        // The simulation speed is sent as the raw progress value.
        assertEquals("MusicListManger.SimulationController(70)", lastSent());

        // The eighth category has the id 9 (the ids skip 8).
        editor.findViewById(R.id.iv_changeEffect).performClick();
        tapItem(editor.findViewById(R.id.rv_p_categories), 7);
        tapItem(editor.findViewById(R.id.rv_p_particles), 2);
        List<String> sent = unity();
        // Picking particle 2 in the category with id 9 sends Start1 as 9/2 and then replays the
        // music. The same value is stored back into Utilities.Start1.
        assertEquals(asList("MainScript.Start1(9/2)", "MusicListManger.ReplayMusic()"), sent.subList(sent.size() - 2, sent.size()));
        assertEquals("9/2", Utilities.Start1);

        // With this flag set, the text button opens the edit-text dialog; the next test covers the
        // branch where it is unset.
        MyPlugin.flagNameInParticle = true;
        editor.findViewById(R.id.iv_changeText).performClick();
        idle(100);
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_editText)).setText("Happy Birthday");
        text.findViewById(R.id.txt_editTextDone).performClick();
        assertFalse(text.isShowing());
        assertEquals("MusicListManger.NameChange(Happy Birthday)", lastSent());

        editor.findViewById(R.id.iv_changeTheme).performClick();
        // The theme button toggles. The first press sends ThemeButton(1) and hides ll_sbtm2; the
        // second press sends ThemeBackButton(1) and shows ll_sbtm2 again.
        assertEquals("MusicListManger.ThemeButton(1)", lastSent());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_sbtm2).getVisibility());
        editor.findViewById(R.id.iv_changeTheme).performClick();
        assertEquals("MusicListManger.ThemeBackButton(1)", lastSent());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sbtm2).getVisibility());

        // A closed editor stops polling: Unity's load report no longer reaches it.
        MyPlugin.flagViewLoad = false;
        // A second editor runs through its whole lifecycle to destroy before the player reports
        // loading.
        UnityPlayerActivity closed = Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().destroy().get();
        ShadowLog.clear();
        MyPlugin.flagViewLoad = true;
        TestSupport.idleUntil(2500, () -> false);
        idle(600);
        assertEquals(View.GONE, closed.findViewById(R.id.ll_btm).getVisibility());
        assertEquals(asList(), unity());
    }

    @Test
    public void emptyTextIsRefusedAndNoTextParticleGetsItsDialog() throws Exception {
        UnityPlayerActivity editor = openEditor("1/0");
        showControls(editor);
        MyPlugin.flagNameInParticle = true;
        editor.findViewById(R.id.iv_changeText).performClick();
        idle(100);
        Dialog text = ShadowDialog.getLatestDialog();
        ShadowLog.clear();
        // Done with an empty field shows a toast, keeps the dialog open and sends nothing.
        text.findViewById(R.id.txt_editTextDone).performClick();
        assertEquals("Please Enter the Text..!!", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isShowing());
        assertEquals(0, unity().size());

        MyPlugin.flagNameInParticle = false;
        editor.findViewById(R.id.iv_changeText).performClick();
        idle(100);
        Dialog noText = ShadowDialog.getLatestDialog();
        noText.findViewById(R.id.tv_noTextOk).performClick();
        assertFalse(noText.isShowing());
        // Since the log was cleared, the second press and the OK tap together leave exactly two
        // editText(1) messages.
        assertEquals(asList("MusicListManger.editText(1)", "MusicListManger.editText(1)"), unity());
    }

    @Test
    public void saveSendsTheQualityThenSharesTheSavedVideoAndRestoresTheEditor() throws Exception {
        UnityPlayerActivity editor = openEditor("3/4");
        showControls(editor);
        Utilities.NameChange = "Happy";
        // A 2048-byte file under MBit on external storage serves as the saved video whose path is
        // reported below.
        File video = new File(Environment.getExternalStorageDirectory(), "MBit/video1.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[2048]);
        editor.findViewById(R.id.iv_save).performClick();
        // The 360 button sends quality 1; the loop at the end checks that the other buttons send 2
        // and 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_normal_360).performClick();
        assertTrue(unity().contains("MusicListManger.saveVideo(1)"));
        // Saving hides the controls until the share screen returns.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_btm).getVisibility());

        MyPlugin.savedVideoPath = video.getPath();
        // Checks queue up every 10 ms while the main thread is busy; only one may open sharing.
        Thread.sleep(3300);
        // The looper is then idled until the editor has started an activity for result.
        assertTrue(TestSupport.idleUntil(5000, () -> shadowOf(editor).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = takeStarted(editor);
        // The share screen is started for result with request code 111, and Utilities.savedPath
        // holds the same video path.
        assertEquals(111, started.requestCode);
        assertEquals(ShareVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(video.getPath(), Utilities.savedPath);

        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class, started.intent).setup().get();
        assertEquals(video.getPath(), shadowOf((VideoView) share.findViewById(R.id.vv_video)).getVideoPath());
        share.findViewById(R.id.iv_share).performClick();
        // The share button starts a chooser, and the chooser's EXTRA_INTENT is the ACTION_SEND
        // intent.
        Intent send = takeStarted(share).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out as a content URI under the app's provider authority (package name
        // plus .provider), and the URI ends in the file name.
        assertEquals("content", uri.getScheme());
        assertEquals(share.getPackageName() + ".provider", uri.getAuthority());
        assertEquals(video.getName(), uri.getLastPathSegment());

        share.findViewById(R.id.iv_back).performClick();
        assertTrue(share.isFinishing());
        ShadowLog.clear();
        // Passing the share screen's result back makes the editor clear both saved paths and send
        // its load sequence to the player again.
        shadowOf(editor).receiveResult(started.intent, shadowOf(share).getResultCode(), null);
        assertEquals("", MyPlugin.savedVideoPath);
        assertEquals("", Utilities.savedPath);
        List<String> restored = new ArrayList<>(loadMessages());
        // On return, NameChange is inserted at index 2, between ChangeBgImage and Start1, and
        // ReplayMusic is added at the end.
        restored.add(2, "MusicListManger.NameChange(Happy)");
        restored.add("MusicListManger.ReplayMusic()");
        assertEquals(restored, unity());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_btm).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_save).getVisibility());

        // Index q maps to quality q + 2: the 480 button sends 2 and the 720 button sends 3.
        int[] qualities = {R.id.btn_hd_480, R.id.btn_fullhd_720};
        for (int q = 0; q < qualities.length; q++) {
            editor.findViewById(R.id.iv_save).performClick();
            ShadowDialog.getLatestDialog().findViewById(qualities[q]).performClick();
            assertTrue(unity().contains("MusicListManger.saveVideo(" + (q + 2) + ")"));
        }
    }
}
