package com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces.ip_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters.sp_SongAlbumAdapterById;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Adapters.sp_SongByAlbumAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.ModelClasses.sp_AudioData;

/**
 * Picks a song from the device. Albums are shown in a horizontal strip and the selected album's
 * songs below it. Using a song hands its path to Unity and closes this screen with RESULT_OK.
 */
public class LocalSongPickerActivity extends AppCompatActivity {

    private MyApplication application;
    private RecyclerView rvAlbum;
    private RecyclerView rvSongAlbum;
    private sp_SongAlbumAdapterById albumAdapter;
    private sp_SongByAlbumAdapter songsByAlbumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_local_song_picker);

        application = MyApplication.getInstance();
        application.getSongFolderList();

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rvAlbum = findViewById(R.id.rvAlbum);
        rvSongAlbum = findViewById(R.id.rvSongAlbum);

        // Both adapters need at least one album: the album adapter selects the first one and the
        // songs adapter reads the selected album.
        if (application.getAllSongAlbum().size() == 0) {
            TextView tv_empty = findViewById(R.id.tv_empty);
            tv_empty.setVisibility(View.VISIBLE);
            return;
        }

        // The album adapter is built first because its constructor sets the selected album that
        // the songs adapter reads.
        albumAdapter = new sp_SongAlbumAdapterById(this);
        rvAlbum.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAlbum.setItemAnimator(new DefaultItemAnimator());
        rvAlbum.setAdapter(albumAdapter);

        songsByAlbumAdapter = new sp_SongByAlbumAdapter(this, new sp_SongByAlbumAdapter.ObjOnRvClick() {
            @Override
            public void onSongSelect(sp_AudioData item, int position) {
                Utilities.MusicGet = item.getSongPath();
                UnityPlayer.UnitySendMessage("MusicListManger", "MusicGet", Utilities.MusicGet);
                setResult(RESULT_OK);
                finish();
            }
        });
        rvSongAlbum.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvSongAlbum.setItemAnimator(new DefaultItemAnimator());
        rvSongAlbum.setAdapter(songsByAlbumAdapter);

        albumAdapter.setOnItemClickListner(new ip_OnItemClickListner<Object>() {
            @Override
            public void onItemClick(Object item) {
                // The album adapter has already changed the selected album; the songs adapter
                // reads it again on redraw.
                songsByAlbumAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (MyApplication.mediaPlayer.isPlaying()) {
                MyApplication.mediaPlayer.stop();
                MyApplication.mediaPlayer.release();
                MyApplication.mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }
}
