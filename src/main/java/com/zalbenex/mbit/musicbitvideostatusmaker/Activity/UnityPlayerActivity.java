/*
 * Hosts a UnityPlayer view full screen and drives its scene by sending string messages through
 * UnityPlayer.UnitySendMessage, while Android controls for beat size, simulation speed, particle
 * choice, text, image, music, theme and rendering sit over it. State shared with the scene lives
 * in static Utilities fields; Start1 holds "category/position", seeds both particle lists at start
 * and is rewritten whenever a particle is picked. Two Timer polls read flags in MyPlugin: one
 * waits for flagViewLoad before revealing the controls, and the other, started by saveVideo, waits
 * for savedVideoPath and then opens ShareVideoActivity with request code 111. On return from that
 * screen, onActivityResult resends the stored state and restores the controls. Lifecycle, memory,
 * focus and input callbacks are forwarded to the player, and interstitial ads are loaded on create
 * and on each resume, then shown around the music picker and the share step.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lanmefen.mbitmodulelibrary.MyPlugin;
import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.ParticleCategoryListAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.ParticleListAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Activity.ip_ImagePickerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.P_Utils;
import com.zalbenex.mbit.musicbitvideostatusmaker.ParticleCategoryModel;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongPicker.Activity.SongPickerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UnityPlayerActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate and used by every lifecycle and input callback below, so those callbacks
     * rely on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;
    private LinearLayout ll_btm;
    private FrameLayout ll_sbtm2;
    /**
     * Each sb_ seek bar mirrors its value into the matching pb_ bar on every change, so the pair
     * always shows the same progress.
     */
    private SeekBar sb_beatSize, sb_simulationSpeed, pb_beatSize, pb_simulationSpeed;
    private LinearLayout ll_beatSetting_main;
    private LinearLayout ll_changeParticle_main;
    private FrameLayout comingsoon, unity_player_layout;
    /**
     * The tasks run on each Timer's own background thread, so they only post work to the handlers
     * below and never touch views directly.
     */
    TimerTask timerTask, timerTaskSave;
    Timer timer, timerSave;
    /**
     * Both handlers are built when the activity instance is constructed on the main thread, so the
     * runnables posted to them run on the UI thread where views may be changed.
     */
    final Handler handlerSave = new Handler();
    final Handler handler = new Handler();
    private RecyclerView rv_p_categories, rv_p_particles;
    /**
     * Category list shown in rv_p_categories; bindViews replaces this initial empty list with the
     * fixed set of categories.
     */
    private ArrayList<ParticleCategoryModel> P_CategoryList = new ArrayList<>();
    /**
     * Holds whatever list loadParticlesList last picked for the current category; the particle
     * adapter is given the same list through setList.
     */
    private ArrayList<Integer> P_ParticleList = new ArrayList<>();
    private ParticleCategoryListAdapter particleCategoryListAdapter;
    private ParticleListAdapter particleListAdapter;
    /**
     * Category whose particles are listed now; loadParticles combines it with the clicked position
     * to build Utilities.Start1.
     */
    private int particleCategoryId;
    /**
     * Last clicked particle position within the current category; it starts at the position stored
     * in Utilities.Start1.
     */
    private int particlePosition;
    /**
     * Recreated on every onResume by initAdmobInterstitial and set to null once the ad closes or
     * fails to load.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Blocks the screen while the launch interstitial in showFbFullAd loads; it is dismissed on
     * load, on error, or after five seconds.
     */
    private ProgressDialog adProgressDialog;
    /**
     * Launch interstitial built by showFbFullAd; nulling it after dismissal, error or timeout
     * keeps a late load from showing it.
     */
    private InterstitialAd fbInterstitialAd;
    /**
     * Interstitial reloaded on each resume by initFBInterstitial and shown after a render finishes
     * through showFbinterstitialAd.
     */
    private InterstitialAd interstitialFb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView and before the Unity view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);

        // The player must exist before the content view is filled, because its view is inserted
        // into unity_player_layout a few lines below.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(R.layout.activity_unity_player);
        // Starts the launch interstitial and its progress dialog before the controls are bound.
        showFbFullAd();
        unity_player_layout = findViewById(R.id.unity_player_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the Unity view first among the container's children, so later children draw
        // above it.
        unity_player_layout.addView(mUnityPlayer.getView(), 0, lp);
        mUnityPlayer.requestFocus();

        // Pushes the stored music, background and particle choice to the scene right away; the
        // same three messages are sent again once MyPlugin.flagViewLoad is seen.
        UnityPlayer.UnitySendMessage("MusicListManger", "MusicGet", Utilities.MusicGet);
        UnityPlayer.UnitySendMessage("MainScript", "ChangeBgImage", Utilities.ChangeBgImage);
        UnityPlayer.UnitySendMessage("MainScript", "Start1", Utilities.Start1);

        bindViews();
    }

    /**
     * Binds the controls and their listeners, seeds the category and particle lists from
     * Utilities.Start1, hides the bottom bar and starts the poll that reveals it. Utilities.Start1
     * must hold two integers separated by "/", such as "3/5", or the parseInt calls here throw.
     */
    private void bindViews() {
        ll_btm = findViewById(R.id.ll_btm);
        ll_sbtm2 = findViewById(R.id.ll_sbtm2);

        //ll_beatSetting
        ll_beatSetting_main = findViewById(R.id.ll_beatSetting_main);
        pb_beatSize = findViewById(R.id.pb_beatSize);
        sb_beatSize = findViewById(R.id.sb_beatSize);
        sb_beatSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                pb_beatSize.setProgress(i);
                // The value sent to Unity falls toward the middle of the bar and rises toward
                // either end: progress 50 gives 10, 20 gives 40 and 80 gives 40 as well.
                Utilities.BeatController = String.valueOf(Math.abs(i - 50) + 10);
                UnityPlayer.UnitySendMessage("MusicListManger", "BeatController", Utilities.BeatController);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        pb_simulationSpeed = findViewById(R.id.pb_simulationSpeed);
        sb_simulationSpeed = findViewById(R.id.sb_simulationSpeed);
        sb_simulationSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                pb_simulationSpeed.setProgress(i);
                // Unlike the beat value, the speed value is the raw progress, so progress 30 sends
                // "30".
                Utilities.SimulationController = String.valueOf(i);
                UnityPlayer.UnitySendMessage("MusicListManger", "SimulationController", Utilities.SimulationController);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //ll_changeParticle_main
        ll_changeParticle_main = findViewById(R.id.ll_changeParticle_main);
        rv_p_categories = findViewById(R.id.rv_p_categories);
        rv_p_categories.setHasFixedSize(true);
        // One row laid out horizontally, so the categories scroll sideways as a single strip.
        rv_p_categories.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));

        P_CategoryList = new ArrayList<>();
        // Category ids are 1 to 7, 9 and 10, with no 8; loadParticlesList has cases for exactly
        // these ids and sends any other id to its default branch.
        P_CategoryList.add(new ParticleCategoryModel(1, R.drawable.ic_general_category));
        P_CategoryList.add(new ParticleCategoryModel(2, R.drawable.ic_birthday_category));
        P_CategoryList.add(new ParticleCategoryModel(3, R.drawable.ic_love_category));
        P_CategoryList.add(new ParticleCategoryModel(4, R.drawable.ic_god_category));
        P_CategoryList.add(new ParticleCategoryModel(5, R.drawable.ic_smoke_category));
        P_CategoryList.add(new ParticleCategoryModel(6, R.drawable.ic_neon_category));
        P_CategoryList.add(new ParticleCategoryModel(7, R.drawable.ic_diwalil_category));
        P_CategoryList.add(new ParticleCategoryModel(9, R.drawable.ic_newyear_category));
        P_CategoryList.add(new ParticleCategoryModel(10, R.drawable.ic_christmas_category));


        particleCategoryListAdapter = new ParticleCategoryListAdapter(this, new ParticleCategoryListAdapter.ObjOnRvClick() {
            @Override
            public void onCategoryClick(int position, final ParticleCategoryModel particleCategoryModel) {
                particleCategoryId = particleCategoryModel.getCategory_id();
                String[] ids = Utilities.Start1.split("/");
                // If the category is the one stored in Start1, the stored particle is highlighted
                // again; otherwise 1000000 is passed in its place, so the stored position is not
                // highlighted in another category.
                if (Integer.parseInt(ids[0]) == particleCategoryModel.getCategory_id()) {
                    // particleListAdapter is created further down in bindViews, but this listener
                    // only runs on a click, after that assignment has happened.
                    particleListAdapter.setSelectedPos(Integer.parseInt(ids[1]));
                    particleListAdapter.notifyDataSetChanged();
                } else {
                    particleListAdapter.setSelectedPos(1000000);
                    particleListAdapter.notifyDataSetChanged();
                }
                loadParticlesList(particleCategoryModel.getCategory_id());
            }
        }, P_CategoryList);
        rv_p_categories.setAdapter(particleCategoryListAdapter);
        int sel = 0;
        // Finds the index of Start1's category in the list; if none matches, sel stays 0. For
        // example, Start1 "9/3" matches id 9 at index 7.
        for (int i = 0; i < P_CategoryList.size(); i++) {
            String[] ids = Utilities.Start1.split("/");
            if (P_CategoryList.get(i).getCategory_id() == Integer.parseInt(ids[0])) {
                sel = i;
            }
        }
        // Highlights and scrolls to the stored category so the strip opens on the user's current
        // choice.
        particleCategoryListAdapter.setSelectionPos(sel);
        rv_p_categories.scrollToPosition(sel);


        comingsoon = findViewById(R.id.comingsoon);
        rv_p_particles = findViewById(R.id.rv_p_particles);
        rv_p_particles.setHasFixedSize(true);
        rv_p_particles.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));

        particleListAdapter = new ParticleListAdapter(this, new ParticleListAdapter.ObjOnRvClick() {
            @Override
            public void onParticleClick(int position) {
                // Records the position, highlights it and then applies it to the scene through
                // loadParticles.
                particlePosition = position;
                particleListAdapter.setSelectedPos(particlePosition);
                particleListAdapter.notifyDataSetChanged();
                loadParticles(position);
            }
        }, P_ParticleList);


        // Must run after particleListAdapter, rv_p_particles and comingsoon are assigned, because
        // loadParticlesList calls setList on the adapter and sets the visibility of both views.
        particleCategoryId = Integer.parseInt(Utilities.Start1.split("/")[0]);
        particlePosition = Integer.parseInt(Utilities.Start1.split("/")[1]);
        loadParticlesList(Integer.parseInt(Utilities.Start1.split("/")[0]));
        rv_p_particles.setAdapter(particleListAdapter);
        // Highlights the stored particle and scrolls to it. For example, Start1 "2/4" lists
        // category 2, selects position 4 and scrolls there.
        particleListAdapter.setSelectedPos(Integer.parseInt(Utilities.Start1.split("/")[1]));
        particleListAdapter.notifyDataSetChanged();
        rv_p_particles.scrollToPosition(Integer.parseInt(Utilities.Start1.split("/")[1]));


        // Resetting to iv_save with its default drawable leaves no tool highlighted; the bottom
        // bar and render button stay hidden until the scene reports it has loaded.
        changeSelecter(R.id.iv_save, R.drawable.btn_render);
        ll_btm.setVisibility(View.GONE);
        findViewById(R.id.iv_save).setVisibility(View.GONE);

        // Poll until the Unity view reports it has loaded, then show the controls
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the UI thread every 100 ms; nothing changes until the flag turns
                        // true.
                        if (MyPlugin.flagViewLoad) {
                            // Cancelling and nulling the timer stops further checks, so the reveal
                            // below is scheduled once from this point.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            // Waits another 500 ms before showing the bar, opening the beat
                            // settings panel and resending music, background and particle state to
                            // the scene.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ll_btm.setVisibility(View.VISIBLE);
                                    findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
                                    changeSelecter(R.id.iv_beatSetting, R.drawable.ic_select_beatsetting);
                                    ll_beatSetting_main.setVisibility(View.VISIBLE);
                                    UnityPlayer.UnitySendMessage("MusicListManger", "MusicGet", Utilities.MusicGet);
                                    UnityPlayer.UnitySendMessage("MainScript", "ChangeBgImage", Utilities.ChangeBgImage);
                                    UnityPlayer.UnitySendMessage("MainScript", "Start1", Utilities.Start1);

                                }
                            }, 500);
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // First check after 2000 ms, then every 100 ms until the flag is seen or onDestroy cancels
        // the timer.
        timer.schedule(timerTask, 2000, 100);


    }

    /**
     * Stores the choice as "category/position" (category 3, position 5 gives "3/5"), sends it to
     * the scene and asks for the music to replay.
     */
    private void loadParticles(int i) {
        Utilities.Start1 = particleCategoryId + "/" + i;
        UnityPlayer.UnitySendMessage("MainScript", "Start1", Utilities.Start1);
        UnityPlayer.UnitySendMessage("MusicListManger", "ReplayMusic", "");

    }

    /**
     * Every branch does the same four steps with a different P_Utils list; an id with no case,
     * such as 8, shows particle1's list. The comingsoon view is hidden in every branch.
     */
    private void loadParticlesList(int categoryId) {
        switch (categoryId) {
            case 1: {
                P_ParticleList = P_Utils.particle1();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 2: {
                P_ParticleList = P_Utils.particle2();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 3: {
                P_ParticleList = P_Utils.particle3();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 4: {
                P_ParticleList = P_Utils.particle4();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 5: {
                P_ParticleList = P_Utils.particle5();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 6: {
                P_ParticleList = P_Utils.particle6();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 7: {
                P_ParticleList = P_Utils.particle7();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 9: {
                P_ParticleList = P_Utils.particle9();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            case 10: {
                P_ParticleList = P_Utils.particle10();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
            default: {
                P_ParticleList = P_Utils.particle1();
                rv_p_particles.setVisibility(View.VISIBLE);
                comingsoon.setVisibility(View.GONE);
                particleListAdapter.setList(P_ParticleList);
                break;
            }
        }
    }


    // Keep the most recent intent available through getIntent()
    @Override
    protected void onNewIntent(Intent intent) {
        // Without this, getIntent would keep returning the intent that first launched the
        // activity.
        setIntent(intent);
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds fresh AdMob and Facebook interstitials, so an ad is loading again
        // after returning from a picker or from the share screen.
        initAdmobInterstitial(this);
        initFBInterstitial(this);
        mUnityPlayer.resume();
    }

    /**
     * Paired with onStop so the player starts and stops with the activity's visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the most severe running level reaches the player; milder trim levels are passed to
        // super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // Notify Unity of the configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Keys, touches and motions are passed on to Unity
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to Unity here; other key events go through
        // super, which calls the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Super is not called, so the Activity's own key handling, Back included, does not run;
        // the return value is whatever injectEvent returns.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the activity here and are passed to the scene.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Every panel button closes the panel it does not own and uses changeSelecter to move the
        // highlight, so at most one tool icon is highlighted.
        switch (view.getId()) {
            case R.id.iv_beatSetting: {
                // Acts as a toggle: a second tap closes the panel and clears the highlight by
                // selecting iv_save's default drawable.
                if (ll_beatSetting_main.getVisibility() == View.VISIBLE) {
                    ll_beatSetting_main.setVisibility(View.GONE);
                    changeSelecter(R.id.iv_save, R.drawable.btn_render);
                } else {
                    ll_beatSetting_main.setVisibility(View.VISIBLE);
                    changeSelecter(R.id.iv_beatSetting, R.drawable.ic_select_beatsetting);
                }
                ll_changeParticle_main.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
                ll_sbtm2.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.iv_addImage: {
                // The picker starts first; the panels are then reset so the beat settings panel is
                // open and highlighted on return.
                startActivity(new Intent(this, ip_ImagePickerActivity.class));
                ll_beatSetting_main.setVisibility(View.GONE);
                ll_changeParticle_main.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
                ll_sbtm2.setVisibility(View.VISIBLE);
                ll_beatSetting_main.setVisibility(View.VISIBLE);
                changeSelecter(R.id.iv_beatSetting, R.drawable.ic_select_beatsetting);
                break;
            }
            case R.id.iv_addMusic: {
                startActivity(new Intent(this, SongPickerActivity.class));
                // The AdMob interstitial is shown only if it has finished loading; otherwise
                // nothing appears.
                showAdmobIntrestitial();
                ll_beatSetting_main.setVisibility(View.GONE);
                ll_changeParticle_main.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
                ll_sbtm2.setVisibility(View.VISIBLE);
                ll_beatSetting_main.setVisibility(View.VISIBLE);
                changeSelecter(R.id.iv_beatSetting, R.drawable.ic_select_beatsetting);
                break;
            }
            case R.id.iv_changeText: {
                // The scene is asked to enter text editing before the dialog choice below is made.
                UnityPlayer.UnitySendMessage("MusicListManger", "editText", "1");
                UnityPlayer.UnitySendMessage("MusicListManger", "editText", "1");


                // MyPlugin.flagNameInParticle is read 100 ms after the messages are sent, not at
                // once; it picks between the text entry dialog and a notice dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MyPlugin.flagNameInParticle) {
                            Dialog add_dialog = new Dialog(UnityPlayerActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            add_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            add_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            add_dialog.setContentView(R.layout.enter_text_dialog);
                            add_dialog.setCancelable(true);
                            final EditText et_editText = add_dialog.findViewById(R.id.et_editText);
                            ImageView txt_editTextDone = add_dialog.findViewById(R.id.txt_editTextDone);
                            txt_editTextDone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Empty input keeps the dialog open and shows a toast; only
                                    // non-empty text is stored in Utilities.NameChange and sent to
                                    // the scene.
                                    if (et_editText.getText().length() > 0) {
                                        Utilities.NameChange = String.valueOf(et_editText.getText());
                                        UnityPlayer.UnitySendMessage("MusicListManger", "NameChange", Utilities.NameChange);
                                        changeSelecter(R.id.iv_save, R.drawable.btn_render);
                                        add_dialog.dismiss();
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    } else {
                                        Toast.makeText(UnityPlayerActivity.this, "Please Enter the Text..!!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            et_editText.requestFocus();
                            add_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            add_dialog.show();
                            ll_beatSetting_main.setVisibility(View.GONE);
                            ll_changeParticle_main.setVisibility(View.GONE);
                            UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
                            ll_sbtm2.setVisibility(View.VISIBLE);
                            ll_beatSetting_main.setVisibility(View.VISIBLE);
                            changeSelecter(R.id.iv_beatSetting, R.drawable.ic_select_beatsetting);
                        } else {
                            Dialog add_dialog = new Dialog(UnityPlayerActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            add_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            add_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // This branch only informs the user; its OK button dismisses the
                            // dialog and nothing is sent to the scene.
                            add_dialog.setContentView(R.layout.no_text_dialog);
                            TextView tv_noTextOk = add_dialog.findViewById(R.id.tv_noTextOk);
                            tv_noTextOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    add_dialog.dismiss();
                                }
                            });
                            add_dialog.show();
                        }
                    }
                }, 100);
                break;
            }
            case R.id.iv_changeEffect: {
                // Same toggle pattern as the beat settings button, but for the particle panel.
                if (ll_changeParticle_main.getVisibility() == View.VISIBLE) {
                    ll_changeParticle_main.setVisibility(View.GONE);
                    changeSelecter(R.id.iv_save, R.drawable.btn_render);
                } else {
                    ll_changeParticle_main.setVisibility(View.VISIBLE);
                    changeSelecter(R.id.iv_changeEffect, R.drawable.ic_select_effect);
                }
                ll_beatSetting_main.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
                ll_sbtm2.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.iv_changeTheme: {
                // When ll_sbtm2 is hidden, the theme mode is left: ThemeBackButton is sent and the
                // bar comes back. Otherwise ThemeButton is sent and the bar is hidden, so repeated
                // taps alternate between the two.
                if (ll_sbtm2.getVisibility() == View.GONE) {
                    changeSelecter(R.id.iv_save, R.drawable.btn_render);
                    UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
                    ll_sbtm2.setVisibility(View.VISIBLE);
                } else {
                    changeSelecter(R.id.iv_changeTheme, R.drawable.ic_selecttheme);
                    UnityPlayer.UnitySendMessage("MusicListManger", "ThemeButton", "1");
                    ll_sbtm2.setVisibility(View.GONE);
                }
                ll_beatSetting_main.setVisibility(View.GONE);
                ll_changeParticle_main.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_save: {
                changeSelecter(R.id.iv_save, R.drawable.btn_render);
                displaySaveOptionDialog();
            }
        }
    }

    /**
     * Builds a full-screen dialog with three render buttons; each button dismisses the dialog and
     * passes its own code to saveVideo.
     */
    private void displaySaveOptionDialog() {
        final Dialog add_dialog = new Dialog(UnityPlayerActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        add_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        add_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        add_dialog.cancel();
        add_dialog.setContentView(R.layout.save_option_dialog);

        ImageView btn_normal_360 = add_dialog.findViewById(R.id.btn_normal_360);
        btn_normal_360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_dialog.dismiss();
                // "1", "2" and "3" come from btn_normal_360, btn_hd_480 and btn_fullhd_720 and are
                // passed to Unity unchanged as the saveVideo argument.
                saveVideo("1");
            }
        });
        ImageView btn_hd_480 = add_dialog.findViewById(R.id.btn_hd_480);
        btn_hd_480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_dialog.dismiss();
                saveVideo("2");
            }
        });
        ImageView btn_fullhd_720 = add_dialog.findViewById(R.id.btn_fullhd_720);
        btn_fullhd_720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_dialog.dismiss();
                saveVideo("3");
            }
        });


        add_dialog.show();

    }

    /**
     * Hides the controls, asks the scene to render with the chosen code and polls for the finished
     * path; onActivityResult shows the controls again after the share screen returns.
     */
    private void saveVideo(String op) {
        ll_btm.setVisibility(View.GONE);
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        UnityPlayer.UnitySendMessage("MusicListManger", "saveVideo", op);
        // Poll until Unity reports the saved video path, then open the share screen
        timerTaskSave = new TimerTask() {
            @Override
            public void run() {
                handlerSave.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty path means the render is not finished. onActivityResult resets
                        // it to empty, so the next save waits for a fresh path. Checks still queued
                        // after the timer is cancelled and nulled do nothing.
                        if (timerSave != null && !MyPlugin.savedVideoPath.equals("")) {
                            timerSave.cancel();
                            timerSave = null;
                            // The scene is sent to its home state and the path copied to
                            // Utilities.savedPath before the share screen opens.
                            UnityPlayer.UnitySendMessage("MainRender", "Home", "1");
                            Intent i = new Intent(UnityPlayerActivity.this, ShareVideoActivity.class);
                            Utilities.savedPath = MyPlugin.savedVideoPath;
                            // Request code 111 is the value onActivityResult checks before
                            // restoring the editor.
                            UnityPlayer.currentActivity.startActivityForResult(i, 111);
                            showFbinterstitialAd();
                        }
                    }
                });
            }
        };
        timerSave = new Timer();
        // First check after 3000 ms, then every 10 ms until a path appears or onDestroy cancels
        // the timer.
        timerSave.schedule(timerTaskSave, 3000, 10);
        ll_beatSetting_main.setVisibility(View.GONE);
        ll_changeParticle_main.setVisibility(View.GONE);
        UnityPlayer.UnitySendMessage("MusicListManger", "ThemeBackButton", "1");
        ll_sbtm2.setVisibility(View.VISIBLE);
    }


    /**
     * Resets all seven toolbar icons to their default drawables and then sets only the chosen one.
     * The chosen icon must be set last, or the reset would overwrite it.
     */
    private void changeSelecter(int selecter, int drawable) {
        ((ImageView) findViewById(R.id.iv_beatSetting)).setImageResource(R.drawable.ic_beat_setting);
        ((ImageView) findViewById(R.id.iv_addImage)).setImageResource(R.drawable.ic_add_pic);
        ((ImageView) findViewById(R.id.iv_changeEffect)).setImageResource(R.drawable.ic_effect);
        ((ImageView) findViewById(R.id.iv_addMusic)).setImageResource(R.drawable.ic_music);
        ((ImageView) findViewById(R.id.iv_changeTheme)).setImageResource(R.drawable.ic_theme);
        ((ImageView) findViewById(R.id.iv_changeText)).setImageResource(R.drawable.ic_text_edit);
        ((ImageView) findViewById(R.id.iv_save)).setImageResource(R.drawable.btn_render);
        ((ImageView) findViewById(selecter)).setImageResource(drawable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share screen's result restores the editor; any other request code is ignored.
        if (requestCode == 111) {
            MyPlugin.savedVideoPath = "";
            Utilities.savedPath = MyPlugin.savedVideoPath;
            // The scene is sent music, background, name and particle again, then told to replay,
            // so the preview shows the same choices as before the render.
            UnityPlayer.UnitySendMessage("MusicListManger", "MusicGet", Utilities.MusicGet);
            UnityPlayer.UnitySendMessage("MainScript", "ChangeBgImage", Utilities.ChangeBgImage);
            UnityPlayer.UnitySendMessage("MusicListManger", "NameChange", Utilities.NameChange);
            UnityPlayer.UnitySendMessage("MainScript", "Start1", Utilities.Start1);
            UnityPlayer.UnitySendMessage("MusicListManger", "ReplayMusic", "");
            ll_btm.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
            changeSelecter(R.id.iv_beatSetting, R.drawable.ic_select_beatsetting);
            ll_beatSetting_main.setVisibility(View.VISIBLE);
        }
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // Ad objects and the poll timers are released before the Unity player is destroyed.
        super.onDestroy();
        // Each timer is cancelled and nulled only if still running, since both polls null their
        // own timer once they finish.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerSave != null) {
            timerSave.cancel();
            timerSave = null;
        }
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
            fbInterstitialAd = null;
        }
        if (interstitialFb != null) {
            interstitialFb.destroy();
        }
        mUnityPlayer.destroy();
    }

    /**
     * Creates a new AdMob interstitial on every call and starts loading it; the listener clears
     * the field on close or load failure, so showAdmobIntrestitial then does nothing until the
     * next resume.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mInterstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void showAdmobIntrestitial() {
        // isLoaded is checked so that showing an ad still loading or already released is skipped.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Any previous instance is destroyed before a new one is created and loaded, so this field
     * holds only the latest interstitial.
     */
    public void initFBInterstitial(Context context) {
        if (interstitialFb != null) {
            interstitialFb.destroy();
        }
        interstitialFb = new InterstitialAd(context, getResources().getString(R.string.fb_interstitial));
        interstitialFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("DsityFB", "failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("DsityFB", "loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialFb.loadAd();

    }

    public void showFbinterstitialAd() {
        // Shown only when fully loaded; otherwise the miss is just logged.
        if (interstitialFb != null && interstitialFb.isAdLoaded()) {
            interstitialFb.show();
        } else {
            Log.e("DisityFB", "wasn't loaded");
        }

    }

    /**
     * Shows a non-cancelable progress dialog while a launch interstitial loads. The ad appears if
     * it loads first, and an error or the five-second timeout closes the dialog and drops the ad.
     */
    private void showFbFullAd() {
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog still showing after 5000 ms means neither load nor error came first, so
                // the ad is released and the user is let through.
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                    // onDestroy may have released the ad already.
                    if (fbInterstitialAd != null) {
                        fbInterstitialAd.destroy();
                    }
                    fbInterstitialAd = null;
                }
            }
        }, 5000);
        adProgressDialog.setCancelable(false);
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        InterstitialAdListener listener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Nulling the field after dismissal also makes the timeout branch skip its destroy
                // call.
                ad.destroy();
                fbInterstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                ad.destroy();
                fbInterstitialAd = null;
                // Dismissing at once on error spares the user the rest of the five-second wait.
                adProgressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load that arrives after the timeout finds the field null and is not shown.
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    adProgressDialog.dismiss();
                    fbInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        fbInterstitialAd.setAdListener(listener);
        // The listener is attached before loading starts, so load and error callbacks are not
        // missed.
        fbInterstitialAd.loadAd();
    }

}
