/*
 * Full-screen settings menu. Its clicks open the privacy policy screen or call MainActivity's
 * static rate and feedback helpers with this activity as their context.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbenex.mbit.musicbitvideostatusmaker.MainActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

/**
 * Rows for the privacy policy, rating the app and sending feedback.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);
    }

    /**
     * Any id not listed is ignored. rate and feedback are static, so no MainActivity instance is
     * needed; only this activity is passed in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(SettingsActivity.this, PrivacyPolicyActivity.class));
                break;
            case R.id.tv_rate:
                MainActivity.rate(this);
                break;
            case R.id.tv_feedback:
                MainActivity.feedback(this);
                break;
        }
    }
}
