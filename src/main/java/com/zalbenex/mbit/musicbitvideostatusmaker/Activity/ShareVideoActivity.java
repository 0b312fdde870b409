/*
 * Plays the video whose path another screen left in Utilities.savedPath, and shares it on request.
 * onCreate starts playback at once, and shareVideo wraps the same file in a FileProvider content
 * URI and offers it through a chooser. Because the path comes from a static field, it must be set
 * before this activity starts.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.io.File;

/**
 * Plays the video at Utilities.savedPath and shares it. Closing this screen returns to the editor,
 * which restores itself for request 111.
 */
public class ShareVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView vv_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_video);

        vv_video = findViewById(R.id.vv_video);
        // Playback starts as soon as the screen is created; no media controls are attached here.
        vv_video.setVideoPath(Utilities.savedPath);
        vv_video.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                shareVideo();
                break;
        }
    }

    private void shareVideo() {
        File file = new File(Utilities.savedPath);
        // The authority must match the FileProvider declared in the manifest.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the app picked in the chooser could not open the content URI, because
        // the grant is what gives it read access.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Video using"));
    }
}
