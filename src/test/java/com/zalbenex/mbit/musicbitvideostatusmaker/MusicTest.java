/*
 * Drives the music screens under Robolectric, rebuilding each started activity from the intent
 * that the previous screen launched. The home screen fills the static MyApplication song category
 * and song lists. The editor's add-music button then starts SongPickerActivity. One test downloads
 * an online song, compares its bytes with the server's copy, previews it and uses it. Another
 * seeds FakeMediaStore with device audio, walks through LocalSongPickerActivity and hands that
 * screen's result back to the song picker. The last checks the empty message when no mp3 exists.
 * The lists and the media player are static, so reset clears them before every test.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.idle;
import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.lastSent;
import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.takeStarted;
import static com.zalbenex.mbit.musicbitvideostatusmaker.EditorTest.unity;
import static com.zalbenex.mbit.musicbitvideostatusmaker.PickerTest.texts;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.mbitmodulelibrary.MyPlugin;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.UnityPlayerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Activity.LocalSongPickerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Activity.SongPickerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongCategory;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongData;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The editor's add music, online songs and the device's songs. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The folder returned by TestSupport.serverData(); the download test reads the server's copy
     * of a song under its "music/" subfolder.
     */
    private File data;

    @Before
    public void reset() throws Exception {
        data = TestSupport.serverData();
        // These static lists outlive a test in the same JVM, so they are cleared here; otherwise
        // the wait in openSongPicker could pass on an earlier test's leftovers.
        MyApplication.songCategoryList.clear();
        MyApplication.songList.clear();
        // With no player left over, the isPlaying and null checks reflect only the current test's
        // clicks.
        MyApplication.mediaPlayer = null;
        MyPlugin.flagViewLoad = false;
        // Installed before any activity is built, because the local picker queries audio while it
        // is set up.
        FakeMediaStore.install();
    }

    /** Home loads the music lists; the editor's add music opens the song picker. */
    private SongPickerActivity openSongPicker() throws Exception {
        HomeTest.openHome();
        // Waits up to 10000 for both lists to be non-empty, since the picker's tabs and rows come
        // from them; the assertion fails if loading never finishes.
        assertTrue(TestSupport.idleUntil(10000, () -> MyApplication.songCategoryList.size() > 0 && MyApplication.songList.size() > 0));
        UnityPlayerActivity editor = EditorTest.openEditor("3/4");
        EditorTest.showControls(editor);
        editor.findViewById(R.id.iv_addMusic).performClick();
        // takeStarted returns what the editor launched, so the picker is built with the editor's
        // own intent and extras.
        return Robolectric.buildActivity(SongPickerActivity.class, takeStarted(editor).intent).setup().get();
    }

    /** Lays out the song list; the view in its row at pos. */
    private static View row(Activity picker, int pos, int viewId) {
        // Lets pending layout run first: findViewHolderForAdapterPosition returns null for a row
        // not laid out yet, and the next line would then throw NullPointerException.
        idle(50);
        RecyclerView songs = picker.findViewById(R.id.rvSongAlbum);
        return songs.findViewHolderForAdapterPosition(pos).itemView.findViewById(viewId);
    }

    /** The server's songs of the category tab at pos. */
    private static List<sp_OnlineSongData> songsOf(int pos) {
        String category = MyApplication.songCategoryList.get(pos).getCate_name();
        // Uses contains rather than equals, so a song whose cate_name holds the tab's name inside
        // a longer string still counts for that tab.
        return MyApplication.songList.stream().filter(s -> s.getCate_name().contains(category)).collect(toList());
    }

    private static List<String> names(List<sp_OnlineSongData> songs) {
        return songs.stream().map(sp_OnlineSongData::getName).collect(toList());
    }

    private static void play(Activity picker, String path) {
        // Without a MediaInfo for the path, ShadowMediaPlayer cannot prepare the source; here it
        // gets 1000 ms of length and no preparation delay. Only row 0's play button is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(picker, 0, R.id.iv_play).performClick();
        idle(50);
        assertTrue(MyApplication.mediaPlayer.isPlaying());
    }

    @Test
    public void onlineSongIsDownloadedPreviewedAndUsed() throws Exception {
        SongPickerActivity picker = openSongPicker();
        RecyclerView tabs = picker.findViewById(R.id.rvAlbum);
        RecyclerView songs = picker.findViewById(R.id.rvSongAlbum);
        // The tabs must list the category names in the same order as
        // MyApplication.songCategoryList.
        assertEquals(MyApplication.songCategoryList.stream().map(sp_OnlineSongCategory::getCate_name).collect(toList()),
                texts(tabs, R.id.textView1));
        // The first tab starts selected. texts reads only attached rows, so this compares what is
        // laid out.
        assertEquals(names(songsOf(0)), texts(songs, R.id.text_songName));
        // The click goes to the second tab's label, and idle(50) lets the adapter rebind before
        // the rows are read again.
        tabs.getChildAt(1).findViewById(R.id.textView1).performClick();
        idle(50);
        assertEquals(names(songsOf(1)), texts(songs, R.id.text_songName));

        sp_OnlineSongData song = songsOf(1).get(0);
        // The expected download location is DonwnloadedSongsFolder plus the song name plus ".mp3".
        File file = new File(MyApplication.DonwnloadedSongsFolder, song.getName() + ".mp3");
        row(picker, 0, R.id.iv_dowload).performClick();
        // The download finishes in the background, so the test polls until row 0's Use button
        // appears. The download icon must then be gone.
        assertTrue(TestSupport.idleUntil(10000, () -> row(picker, 0, R.id.text_use).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, row(picker, 0, R.id.iv_dowload).getVisibility());
        // The saved file must match the server's "music/" file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(data, "music/" + song.getFile()).toPath()), Files.readAllBytes(file.toPath()));

        play(picker, file.getPath());
        row(picker, 0, R.id.text_use).performClick();
        // Use must report the path through lastSent, store it in Utilities.MusicGet, and close the
        // picker with RESULT_OK.
        assertEquals("MusicListManger.MusicGet(" + file.getPath() + ")", lastSent());
        assertEquals(file.getPath(), Utilities.MusicGet);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /**
     * Builds the path under external storage from folder and file name, and registers it in
     * FakeMediaStore with its album, album id and duration in ms.
     */
    private static String addSong(String folder, String album, String albumId, String name, long durationMs) {
        String path = new File(Environment.getExternalStorageDirectory(), folder + "/" + name).getPath();
        FakeMediaStore.addAudio(path, album, albumId, durationMs);
        return path;
    }

    @Test
    public void deviceSongIsPreviewedAndUsedAndTheSongPickerCloses() throws Exception {
        // Worked durations: 205000 ms is 3 min 25 s, shown as "00:03:25"; 3723000 ms is 1 h 2 min
        // 3 s, shown as "01:02:03". The upper-case ".MP3" name must still be listed.
        addSong("Music/Road Trip", "Road Trip", "10", "Highway.mp3", 205000);
        addSong("Music/Road Trip", "Road Trip", "10", "Long Drive.MP3", 3723000);
        String voice = addSong("Download", "Download", "20", "Voice.mp3", 61000);
        SongPickerActivity songPicker = openSongPicker();
        songPicker.findViewById(R.id.txt_selectFromStorage).performClick();
        ShadowActivity.IntentForResult toLocal = takeStarted(songPicker);
        // The song picker must start the local picker with request code 111.
        assertEquals(111, toLocal.requestCode);
        LocalSongPickerActivity local = Robolectric.buildActivity(LocalSongPickerActivity.class, toLocal.intent).setup().get();
        idle(50);

        RecyclerView tabs = local.findViewById(R.id.rvAlbum);
        RecyclerView songs = local.findViewById(R.id.rvSongAlbum);
        // Albums appear as tabs in the order asserted, one tab for each album id.
        assertEquals(asList("Road Trip", "Download"), texts(tabs, R.id.textView1));
        // Compared as sets, because the order of songs within an album is not fixed by this test.
        assertEquals(new HashSet<>(asList("Highway 00:03:25", "Long Drive 01:02:03")), new HashSet<>(shown(songs)));
        tabs.getChildAt(1).findViewById(R.id.textView1).performClick();
        idle(50);
        assertEquals(asList("Voice 00:01:01"), shown(songs));

        play(local, voice);
        // A second click on the playing row stops preview and leaves MyApplication.mediaPlayer
        // null.
        row(local, 0, R.id.iv_play).performClick();
        assertNull(MyApplication.mediaPlayer);
        row(local, 0, R.id.text_use).performClick();
        assertEquals("MusicListManger.MusicGet(" + voice + ")", lastSent());
        assertEquals(voice, Utilities.MusicGet);
        assertTrue(local.isFinishing());

        // Delivers the local picker's result code to the song picker, which must then finish too.
        shadowOf(songPicker).receiveResult(toLocal.intent, shadowOf(local).getResultCode(), null);
        assertTrue(songPicker.isFinishing());
    }

    /**
     * Pairs names and durations by index; the loop follows the names list, so both lists must be
     * at least as long. Example: "Voice" and "00:01:01" give "Voice 00:01:01".
     */
    private static List<String> shown(RecyclerView songs) {
        List<String> names = texts(songs, R.id.text_songName);
        List<String> durations = texts(songs, R.id.text_songDuration);
        for (int i = 0; i < names.size(); i++) {
            names.set(i, names.get(i) + " " + durations.get(i));
        }
        return names;
    }

    @Test
    public void deviceWithoutMp3SongsShowsTheEmptyMessage() {
        // Only an .ogg file exists, so the picker, opened here without an intent, finds no mp3: it
        // shows tv_empty and never sets an adapter.
        addSong("Music", "Music", "10", "Ringtone.ogg", 5000);
        LocalSongPickerActivity local = Robolectric.buildActivity(LocalSongPickerActivity.class).setup().get();
        assertEquals(View.VISIBLE, local.findViewById(R.id.tv_empty).getVisibility());
        assertNull(((RecyclerView) local.findViewById(R.id.rvSongAlbum)).getAdapter());
    }
}
