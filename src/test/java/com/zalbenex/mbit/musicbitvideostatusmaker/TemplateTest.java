/*
 * Drives template rows on the home screen. Adapter position 1 always holds songList index 0, and
 * position 2 holds index 1. Download saves the banner as .jpg and the audio as .mp3 in
 * DonwnloadedSongsFolder under the template's name, and raises the view_cnt recorded in the
 * server's videos.json. Another test stops the server during a download to check the failure path.
 * Play toggles MyApplication.mediaPlayer and the row's icon, and the menu sets the ringtone and
 * wallpaper after a dialog's yes. Use now fills static Utilities fields that the editor sends when
 * it is created.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.UnityPlayerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Download a template, play it / ringtone / wallpaper, Use now. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    private File data;

    @Before
    public void server() throws Exception {
        // Static lists, the player and the Utilities strings are reset so that every test starts
        // from home loading.
        data = TestSupport.serverData();
        MyApplication.mainSongList.clear();
        MainActivity.songList.clear();
        MyApplication.mediaPlayer = null;
        Utilities.MusicGet = Utilities.ChangeBgImage = Utilities.Start1 = "";
    }

    /** The row at the given adapter position, after a pending layout has run. */
    private static View item(MainActivity home, int position) {
        // Idles 100 ms so a pending layout runs; otherwise the holder can be null and the next
        // line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = ((RecyclerView) home.findViewById(R.id.rv_videos)).findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static void click(MainActivity home, int position, int id) {
        // performClick returns true only when a click listener is set, so this also proves the
        // view is wired.
        assertTrue(item(home, position).findViewById(id).performClick());
    }

    private static void download(MainActivity home, int position, SongModel song) throws Exception {
        click(home, position, R.id.iv_download);
        // The model stores its downloaded flag as the string "true", not a boolean.
        assertTrue(TestSupport.idleUntil(10000, () -> "true".equals(song.getIsDownloaded())));
    }

    /**
     * Searches only attached chips by exact text, and throws AssertionError when none matches.
     */
    private static TextView chip(MainActivity home, String category) {
        RecyclerView chips = home.findViewById(R.id.rv_categories);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = chips.getChildAt(i).findViewById(R.id.tv_category_name);
            if (chip.getText().toString().equals(category)) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + category);
    }

    private long serverViews(String id) throws Exception {
        // Reads videos.json's "data" array; view_cnt is a string there, so "12" parses to 12.
        JSONArray videos = new JSONObject(new String(Files.readAllBytes(new File(data, "videos.json").toPath()), "UTF-8")).getJSONArray("data");
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getString("id").equals(id)) {
                return Long.parseLong(videos.getJSONObject(i).getString("view_cnt"));
            }
        }
        throw new AssertionError("no template " + id);
    }

    private static File saved(SongModel song, String ext) {
        return new File(MyApplication.DonwnloadedSongsFolder, song.getName() + ext);
    }

    private static int icon(MainActivity home, int position) {
        ImageView play = item(home, position).findViewById(R.id.iv_ringtone_play);
        // The resource id that the play button's drawable was inflated from, read through
        // ShadowDrawable.
        return ((ShadowDrawable) Shadow.extract(play.getDrawable())).getCreatedFromResId();
    }

    @Test
    public void downloadSavesBannerAndAudioCountsAViewAndOffersUseNow() throws Exception {
        MainActivity home = HomeTest.openHome();
        SongModel song = MainActivity.songList.get(0);
        // before is the server's count and shown is the model's, so the server must gain one and
        // the row must show shown plus one, e.g. 41 becomes 42.
        long before = serverViews(song.getId());
        int shown = Integer.parseInt(song.getView_cnt());

        click(home, 1, R.id.iv_download);

        // Polls for both the downloaded flag and the server's count, since the view update and the
        // download can finish in either order.
        assertTrue(TestSupport.idleUntil(10000, () -> "true".equals(song.getIsDownloaded()) && serverViews(song.getId()) == before + 1));
        File assets = new File(data, "assets/" + song.getDirectory());
        // Server files sit under assets/<directory>/mbitbanner.jpg and audio.mp3, and each must be
        // copied byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(assets, "mbitbanner.jpg").toPath()), Files.readAllBytes(saved(song, ".jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(assets, "audio.mp3").toPath()), Files.readAllBytes(saved(song, ".mp3").toPath()));
        View row = item(home, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_usenow).getVisibility());
        assertEquals(String.valueOf(shown + 1), ((TextView) row.findViewById(R.id.tv_view_count)).getText().toString());
    }

    @Test
    public void failedDownloadLeavesTheTemplateDownloadable() throws Exception {
        MainActivity home = HomeTest.openHome();
        SongModel bannerOnly = MainActivity.songList.get(0);
        SongModel nothing = MainActivity.songList.get(1);
        click(home, 1, R.id.iv_download);
        // the banner arrives; its callbacks wait for the main looper, so the audio is not asked for yet
        for (long end = System.currentTimeMillis() + 10000; !saved(bannerOnly, ".jpg").exists() && System.currentTimeMillis() < end; ) {
            // Polls every 20 ms, for at most 10000 ms, until the banner file exists.
            Thread.sleep(20);
        }
        // Stopping the server now makes the first template's audio request fail, and the whole of
        // the second template's download fail.
        TestSupport.stopServer();
        try {
            click(home, 2, R.id.iv_download);
            // Waits for at least two logs under "Failed Download: ", one for each template.
            assertTrue(TestSupport.idleUntil(20000, () -> ShadowLog.getLogsForTag("Failed Download: ").size() >= 2));
        } finally {
            // Restarts the server data even if the wait fails, and refreshes the data field.
            data = TestSupport.serverData();
        }
        // Neither template counts as downloaded, and both rows still offer download.
        assertEquals("false", bannerOnly.getIsDownloaded());
        assertEquals("false", nothing.getIsDownloaded());
        for (int position = 1; position <= 2; position++) {
            assertEquals(View.VISIBLE, item(home, position).findViewById(R.id.iv_download).getVisibility());
        }
    }

    @Test
    public void downloadedTemplatePlaysStopsAndSetsRingtoneAndWallpaper() throws Exception {
        FakeMediaStore.install();
        MainActivity home = HomeTest.openHome();
        assertTrue(MainActivity.songList.size() > 4);
        SongModel song = MainActivity.songList.get(0);
        download(home, 1, song);
        String mp3 = saved(song, ".mp3").getPath();
        // The player needs a MediaInfo to prepare the saved mp3: 1000 ms long, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1000, 0));

        click(home, 1, R.id.iv_ringtone_play);
        // The first click starts the mp3 and shows the pause icon. The second stops it, clears
        // MyApplication.mediaPlayer and shows the play icon again.
        assertEquals(DataSource.toDataSource(mp3), shadowOf(MyApplication.mediaPlayer).getDataSource());
        assertEquals(R.drawable.icon_pause_ringtone, icon(home, 1));
        click(home, 1, R.id.iv_ringtone_play);
        assertNull(MyApplication.mediaPlayer);
        assertEquals(R.drawable.icon_play_ringtone, icon(home, 1));

        click(home, 1, R.id.iv_menu);
        assertEquals(View.VISIBLE, item(home, 1).findViewById(R.id.ll_menu_panel).getVisibility());
        click(home, 1, R.id.ll_setRingtone);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        List<ContentValues> rows = FakeMediaStore.audioRows();
        // The newest audio row is the one the ringtone created. RINGTONE must hold that row's
        // content URI, built from its _id.
        ContentValues row = rows.get(rows.size() - 1);
        assertEquals(mp3, row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(mp3), row.getAsLong("_id")).toString(),
                Settings.System.getString(home.getContentResolver(), Settings.System.RINGTONE));

        click(home, 1, R.id.ll_setWallpaper);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The system wallpaper must be a bitmap with the banner's width and height.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap banner = BitmapFactory.decodeFile(saved(song, ".jpg").getPath());
        assertNotNull(wallpaper);
        assertEquals(banner.getWidth(), wallpaper.getWidth());
        assertEquals(banner.getHeight(), wallpaper.getHeight());
    }

    @Test
    public void useNowOpensTheEditorWithTheTemplatesFilesAndParticle() throws Exception {
        MainActivity home = HomeTest.openHome();
        SongModel song = MainActivity.songList.get(0);
        // Assumes the first template is in the Love category.
        assertTrue(song.getCate_name().contains("Love"));
        download(home, 1, song);

        click(home, 1, R.id.iv_usenow);

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved(song, ".mp3").getPath(), Utilities.MusicGet);
        assertEquals(saved(song, ".jpg").getPath(), Utilities.ChangeBgImage);
        // Start1 must match the whole pattern, "3/" plus one digit, e.g. "3/7".
        assertTrue(Utilities.Start1, Utilities.Start1.matches("3/[0-9]"));
        // pat_c_id is a 1-based string, e.g. "5", giving ParticlePosition 4.
        assertEquals(Integer.parseInt(song.getPat_c_id()) - 1, Utilities.ParticlePosition);
        // Clearing the log means the first three "Unity" entries come from this creation, in the
        // order music, background, then Start1.
        ShadowLog.clear();
        Robolectric.buildActivity(UnityPlayerActivity.class, editor).create();
        List<String> sent = ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).limit(3).collect(Collectors.toList());
        assertEquals(sent.toString(), "[MusicListManger.MusicGet(" + Utilities.MusicGet + "), MainScript.ChangeBgImage("
                + Utilities.ChangeBgImage + "), MainScript.Start1(" + Utilities.Start1 + ")]");
    }

    @Test
    public void useNowParticleCategoryFollowsEachCategoryRule() throws Exception {
        MainActivity home = HomeTest.openHome();
        // matches requires the whole string: Birthday takes "2/" with 0–9, God takes "4/" with
        // 0–10, and Friendship takes "1/" with 0–14.
        String[][] rules = {{"Birthday", "2/[0-9]"}, {"God", "4/([0-9]|10)"}, {"Friendship", "1/([0-9]|1[0-4])"}};
        for (String[] rule : rules) {
            // Tapping a chip filters songList, so index 0 must then belong to that category.
            chip(home, rule[0]).performClick();
            SongModel song = MainActivity.songList.get(0);
            assertEquals(rule[0], song.getCate_name());
            download(home, 1, song);
            click(home, 1, R.id.iv_usenow);
            assertTrue(rule[0] + " -> " + Utilities.Start1, Utilities.Start1.matches(rule[1]));
        }
    }
}
