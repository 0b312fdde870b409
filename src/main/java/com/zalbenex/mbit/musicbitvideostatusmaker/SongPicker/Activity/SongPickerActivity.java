/*
 * Lets the user pick a background song from online categories, with an option to choose a local
 * file instead. Categories from MyApplication.songCategoryList fill a horizontal list. Tapping a
 * category, or starting on the first one, filters the shared MyApplication.songList into this
 * screen's songList and hands it to the vertical song adapter. An OK result from
 * LocalSongPickerActivity closes this screen as well, and leaving the screen stops any song still
 * playing on the shared MediaPlayer. Two adaptive banner ads are loaded into their containers when
 * the screen is created.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters.sp_OnlineSongAlbumAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters.sp_OnlineSongsByAlbumAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_OnlineSongData;

import java.util.ArrayList;

public class SongPickerActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvAlbum;
    private RecyclerView rvAlbumImages;
    private MyApplication application;
    private ArrayList<sp_OnlineSongData> songList = new ArrayList<>();
    private String catname;
    private sp_OnlineSongsByAlbumAdapter songsByAdapter;
    private sp_OnlineSongAlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws; together with
        // the fullscreen flag, the screen shows no title or status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_song_picker);

        FrameLayout adContainerView = findViewById(R.id.adview_container_adbanner);
        loadbanner(adContainerView);

        FrameLayout adContainerView1 = findViewById(R.id.adview_container_adbanner2);
        loadbanner(adContainerView1);


        application = MyApplication.getInstance();
        // Sets DonwnloadedSongsFolder, where the online songs are saved.
        application.getDownloadedSongDerectoryPath();

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rvAlbum = findViewById(R.id.rvAlbum);
        rvAlbum.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAlbum.setItemAnimator(new DefaultItemAnimator());
        albumAdapter = new sp_OnlineSongAlbumAdapter(this, application.songCategoryList, new sp_OnlineSongAlbumAdapter.ObjOnRvClick() {
            @Override
            public void onVideoThumbClick(int pos) {
                // Switches the category, refilters, then redraws the song list.
                catname = application.songCategoryList.get(pos).getCate_name();
                getSongsList();
                songsByAdapter.notifyDataSetChanged();
            }
        });
        rvAlbum.setAdapter(albumAdapter);

        rvAlbumImages = findViewById(R.id.rvSongAlbum);
        rvAlbumImages.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvAlbumImages.setItemAnimator(new DefaultItemAnimator());
        songsByAdapter = new sp_OnlineSongsByAlbumAdapter(this, new sp_OnlineSongsByAlbumAdapter.ObjOnRvClick() {
            @Override
            public void onVideoThumbClick(int pos) {
            }
        });
        rvAlbumImages.setAdapter(songsByAdapter);

        // Starts on the first category, so songCategoryList must not be empty. songsByAdapter must
        // already exist, because getSongsList passes the list to it.
        catname = application.songCategoryList.get(0).getCate_name();
        getSongsList();
    }

    private void getSongsList() {
        application.basicData();

        // The same songList instance is cleared and refilled in place on each category change.
        songList.clear();
        for (int i = 0; i < application.songList.size(); i++) {
            // Matching is a case-sensitive substring test, so catname "Love" matches "Love Songs"
            // and "Lovely" but not "love".
            if (application.songList.get(i).getCate_name().contains(catname)) {
                songList.add(application.songList.get(i));
            }
        }

        songsByAdapter.setList(songList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 is the one used to open LocalSongPickerActivity; when that screen
        // returns OK, this picker finishes too.
        if (resultCode == RESULT_OK && requestCode == 111) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The shared player is stopped, released and cleared only while it is playing; a
            // paused player is left as is, and any exception, such as from a null player, is
            // ignored.
            if (application.mediaPlayer.isPlaying()) {
                application.mediaPlayer.stop();
                application.mediaPlayer.release();
                application.mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the storage option opens the local picker for a result under request code 111.
        if (view.getId() == R.id.txt_selectFromStorage) {
            startActivityForResult(new Intent(this, LocalSongPickerActivity.class), 111);
        }
    }

    /**
     * Adds an AdView to the given container and loads an adaptive banner sized to the full screen
     * width.
     */
    private void loadbanner(FrameLayout fr){
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
        fr.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels =  outMetrics.widthPixels;
        float density = outMetrics.density;
        // The ad width is in dp: a 1080 px wide screen at density 2.75 gives 1080 / 2.75 = 392.7,
        // cut to 392.
        int adWidth = (int) (widthPixels / density);
        // getCurrentOrientationBannerAdSizeWithWidth picks the banner height for this width in the
        // current orientation.
        AdSize adSize = AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
}
