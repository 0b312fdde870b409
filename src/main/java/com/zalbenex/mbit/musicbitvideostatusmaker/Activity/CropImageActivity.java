package com.zalbenex.mbit.musicbitvideostatusmaker.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.io.FileOutputStream;

/**
 * Shows the picked image as the square it will be cropped to. Done saves the centred square as a
 * JPEG to the "savePath" extra and makes it the editor's background.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_crop_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_image);

        iv_crop_image = findViewById(R.id.iv_crop_image);
        // A square view with centerCrop shows exactly the part that Done saves.
        iv_crop_image.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        iv_crop_image.setImageBitmap(Utilities.selectedBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_done:
                saveCroppedImage();
                break;
        }
    }

    private void saveCroppedImage() {
        Bitmap bitmap = Utilities.selectedBitmap;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);

        String path = getIntent().getStringExtra("savePath");
        try {
            FileOutputStream out = new FileOutputStream(path);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utilities.ChangeBgImage = path;
        if (Utilities.fromMain) {
            // From home's create-video path the editor is not open yet; it reads ChangeBgImage
            // when it starts.
            Utilities.fromMain = false;
            startActivity(new Intent(this, UnityPlayerActivity.class));
        } else {
            UnityPlayer.UnitySendMessage("MainScript", "ChangeBgImage", path);
        }
        // The image picker passes RESULT_OK of request 111 back and closes too.
        setResult(RESULT_OK);
        finish();
    }
}
