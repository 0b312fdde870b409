/*
 * Runs the home screen: a horizontal category strip, a two-column grid of songs filtered from the
 * application-wide song list, a search box, a navigation drawer and two interstitial ads. onCreate
 * binds views and, if the network check passes, wires adapters and then either shows data that
 * MyApplication already holds or asks it to load and re-checks two seconds later. Category taps
 * and searches both refill the static songList in place and hand it to SongListAdapterMain, so
 * every filter step needs initViews to have created the adapters first. Picking a song writes
 * paths and start values into static Utilities fields before opening the player screen. Back
 * presses go through the second interstitial, which leads to a thank-you screen.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.MyCreationActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.PrivacyPolicyActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.SettingsActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.ThankyouActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Activity.UnityPlayerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.AutoCompleteAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.CategoryListAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.Adapter.SongListAdapterMain;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Utilities;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Activity.ip_ImagePickerActivity;
import com.zalbenex.mbit.musicbitvideostatusmaker.SplashData.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Application singleton that owns the shared lists (categories, all songs, song names), the
     * selected category name in cate_Id and the current search text.
     */
    MyApplication myApplication;
    /**
     * Filtered songs shown in rv_videos; static, and cleared then refilled in place by loadSongs
     * and loadSearchedSongs, so the adapter is handed the same list object each time.
     */
    public static ArrayList<SongModel> songList = new ArrayList<>();
    private DrawerLayout drawer_layout;
    private NavigationView navigationView;
    CategoryListAdapter categoryListAdapter;
    private ImageView iv_back, iv_drawer_menu;
    private LinearLayout no_data_connection;
    private LinearLayout ll_search, ll_main;
    private TextView tv_appname;
    private AutoCompleteTextView et_search;
    private ImageView iv_search, iv_search_cancle;
    private RecyclerView rv_categories, rv_videos;
    RecyclerView rvSplashApps;
    /**
     * Adapter for the song grid; created in initViews, so it must exist before loadSongs or
     * loadSearchedSongs run.
     */
    SongListAdapterMain songListAdapterMain;
    /**
     * Two-column grid whose span lookup lets some rows take the full width.
     */
    private GridLayoutManager rvVideosLayoutManager;
    /**
     * Animation shown in place of rv_videos while a list is being rebuilt.
     */
    private LottieAnimationView loader;
    /**
     * Interstitial shown when opening the creations or settings screens; recreated on every
     * onResume and set to null once closed or failed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Interstitial tied to the back button; closing it opens ThankyouActivity.
     */
    private InterstitialAd mInterstitialAd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes happen before setContentView, since requestWindowFeature must
        // precede adding content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        myApplication = MyApplication.getInstance();

        // Views are bound even offline so the no-connection panel can be shown.
        bindViews();
        if (Globals.CheckNet(this)) {
            initViews();
            // When the application object already holds categories, the full song list and the
            // song list from an earlier load, the screen fills at once with no new loads.
            if (myApplication.categoryList.size() != 0 && myApplication.mainSongList.size() != 0 && myApplication.songList.size() != 0) {
                loadCategories();
                loadSongs();
            } else {

                // Otherwise the three loads are started and checked two seconds later; only
                // categoryList and mainSongList are tested then, and if either is still empty the
                // no-connection panel and a slow-network toast appear instead.
                myApplication.loadCategory();
                myApplication.loadAllVideos();
                myApplication.loadAllSongs();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myApplication.categoryList.size() != 0 && myApplication.mainSongList.size() != 0) {
                            try {
                                no_data_connection.setVisibility(View.GONE);
                                ll_main.setVisibility(View.VISIBLE);

                                // Resets the selection to the first category; cate_Id holds a
                                // category name, which loadSongs matches against each song's
                                // category name.
                                myApplication.cate_Id = myApplication.categoryList.get(0).getCategory_name();
                                MyApplication.selectedCatPosition = 0;
                                loadCategories();
                                loadSongs();
                            } catch (Exception e) {
                                no_data_connection.setVisibility(View.GONE);
                                ll_main.setVisibility(View.VISIBLE);
                            }


                        } else {
                            no_data_connection.setVisibility(View.VISIBLE);
                            ll_main.setVisibility(View.GONE);
                            Toast.makeText(MainActivity.this, "Slow Network...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            }
        } else {
            no_data_connection.setVisibility(View.VISIBLE);
            ll_main.setVisibility(View.GONE);
        }

        // The updater check runs two seconds after creation only while the preference flag is
        // false; displayAppUpdater sets it to true when it shows the dialog, so later launches
        // skip the check.
        if (!MyApplication.sharedPreferences.getBoolean("display_app_updater", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayAppUpdater();
                }
            }, 2000);
        }
    }

    /**
     * Rebuilds songList with every song whose category name contains cate_Id as a case-sensitive
     * substring; for example cate_Id "Love" keeps a song in "Love Songs" but not one in "love".
     * basicData is called on the application first, and the loader and grid swap visibility around
     * a loop that runs synchronously on the UI thread.
     */
    private void loadSongs() {
        myApplication.basicData();
        showProgressDialog();

        songList.clear();
        for (int i = 0; i < myApplication.mainSongList.size(); i++) {
            if (myApplication.mainSongList.get(i).getCate_name().contains(myApplication.cate_Id)) {
                songList.add(myApplication.mainSongList.get(i));
            }
        }
        songListAdapterMain.setList(songList);
        hiderProgressView();


    }

    /**
     * Same rebuild as loadSongs, but it matches the saved search text against song names with both
     * sides lowercased, so "rain" keeps "Rain Dance"; the category filter is ignored while a
     * search is active.
     */
    private void loadSearchedSongs() {
        myApplication.basicData();
        loader.setVisibility(View.VISIBLE);

        songList.clear();
        for (int i = 0; i < myApplication.mainSongList.size(); i++) {
            if (myApplication.mainSongList.get(i).getName().toLowerCase().contains(myApplication.search.toLowerCase())) {
                songList.add(myApplication.mainSongList.get(i));
            }
        }
        songListAdapterMain.setList(songList);
        hiderProgressView();
    }

    /**
     * Only looks up views; listeners and adapters are attached later in initViews, which runs only
     * when the network check passes.
     */
    private void bindViews() {
        drawer_layout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        ll_main = findViewById(R.id.ll_main);
        iv_back = findViewById(R.id.iv_back);
        iv_drawer_menu = findViewById(R.id.iv_drawer_menu);
        tv_appname = findViewById(R.id.tv_appname);
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        iv_search_cancle = findViewById(R.id.iv_search_cancle);
        rv_categories = findViewById(R.id.rv_categories);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size, so it can skip a full relayout on updates.
        rv_categories.setHasFixedSize(true);
        rv_videos = findViewById(R.id.rv_videos);
        rv_videos.setHasFixedSize(true);
        loader = findViewById(R.id.loader);
        no_data_connection = findViewById(R.id.no_data_connection);

    }

    /**
     * Wires the drawer, search box, category strip and song grid; must run before loadCategories
     * or loadSongs, which use the adapters created here.
     */
    private void initViews() {


        // A null tint keeps drawer icons in their own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // Suggestions come from mainSongName as it stands at this call.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(MainActivity.this, R.layout.search_suggestion_item, android.R.id.text1, myApplication.mainSongName);
        et_search.setAdapter(adapter);

        // Returning false lets the text view still handle the touch normally after the cursor is
        // shown.
        et_search.setOnTouchListener(new View.OnTouchListener() {//autocompletetextview on touch listener
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_search.setCursorVisible(true);
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {//autocompletetextview text change listioner
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button and cursor show only while there is text; setText(null) from
                // the clear button triggers this watcher and hides them again.
                if (et_search.getText().length() > 0) {
                    et_search.setCursorVisible(true);
                    iv_search_cancle.setVisibility(View.VISIBLE);
                } else {
                    et_search.setCursorVisible(false);
                    iv_search_cancle.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action runs a search; other actions return false so
                // default handling proceeds. Searching switches the toolbar to back-button mode
                // and hides categories, which the iv_back click later restores.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    iv_back.setVisibility(View.VISIBLE);
                    iv_drawer_menu.setVisibility(View.GONE);
                    rv_categories.setVisibility(View.GONE);

                    myApplication.search = et_search.getText().toString();
                    loadSearchedSongs();
                    return true;
                }
                return false;
            }
        });

        // Starts with an empty box, which through the watcher hides the cursor and the clear
        // button.
        et_search.setSelected(false);
        et_search.setText(null);


        // A one-row grid laid out horizontally, giving a single scrolling strip of categories.
        rv_categories.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        CategoryListAdapter.ObjOnRvClick categoryClickListener = new CategoryListAdapter.ObjOnRvClick() {
            @Override
            public void onCategoryClick(int catPosition) {

                // A category tap records its position in Utilities.catPosition and its name in
                // cate_Id, refilters songList, and reattaches the adapter to rv_videos.
                Utilities.catPosition = catPosition;
                myApplication.cate_Id = myApplication.categoryList.get(catPosition).getCategory_name();
                loadSongs();
                rv_videos.setAdapter(songListAdapterMain);


            }
        };
        categoryListAdapter = new CategoryListAdapter(this, categoryClickListener, myApplication.categoryList);
        rv_categories.setAdapter(categoryListAdapter);


        // View type 0 takes one of the two columns and type 1 spans both, so a type 1 item sits
        // full width between rows of songs.
        rvVideosLayoutManager = new GridLayoutManager(this, 2);
        rvVideosLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (songListAdapterMain.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        rv_videos.setLayoutManager(rvVideosLayoutManager);

        SongListAdapterMain.ObjOnRvClick songClickListener = new SongListAdapterMain.ObjOnRvClick() {
            @Override
            public void onDownloadClick(SongModel object, int itemPos) {

            }

            @Override
            public void onApplyNowClick(SongModel object, int itemPos) {

                //Prepare data for the player screen
                Intent i = new Intent(MainActivity.this, UnityPlayerActivity.class);
                // The player's music and background paths are the song name under
                // DonwnloadedSongsFolder with .mp3 and .jpg added, e.g. name "Rain" gives
                // folder/Rain.mp3 and folder/Rain.jpg.
                Utilities.MusicGet = myApplication.DonwnloadedSongsFolder + "/" + object.getName() + ".mp3";
                Utilities.ChangeBgImage = myApplication.DonwnloadedSongsFolder + "/" + object.getName() + ".jpg";
                // pat_c_id is one-based, so "3" gives ParticlePosition 2; a non-numeric value
                // throws NumberFormatException before the player is started.
                Utilities.ParticlePosition = Integer.parseInt(object.getPat_c_id()) - 1;
                Random random = new Random();
                // Start1 becomes a category-specific prefix, a slash and a random index below that
                // branch's bound: a category name containing "Birthday" yields "2/" plus 0 to 9,
                // "Christmas" allows 0 to 7, and unmatched names fall to "1/" with 0 to 14. Only
                // lowercase and capitalised spellings are tested, and the first matching branch
                // wins.
                if (object.getCate_name().contains("birthday") || object.getCate_name().contains("Birthday")) {

                    Utilities.Start1 = "2/" + random.nextInt(10);

                } else if (object.getCate_name().contains("love") || object.getCate_name().contains("Love")) {

                    Utilities.Start1 = "3/" + random.nextInt(10);

                } else if (object.getCate_name().contains("god") || object.getCate_name().contains("God")) {

                    Utilities.Start1 = "4/" + random.nextInt(11);

                } else if (object.getCate_name().contains("diwali") || object.getCate_name().contains("Diwali")) {

                    Utilities.Start1 = "7/" + random.nextInt(10);

                } else if (object.getCate_name().contains("new year") || object.getCate_name().contains("New Year")) {

                    Utilities.Start1 = "9/" + random.nextInt(10);

                } else if (object.getCate_name().contains("christmas") || object.getCate_name().contains("Christmas")) {

                    Utilities.Start1 = "10/" + random.nextInt(8);

                } else {

                    Utilities.Start1 = "1/" + random.nextInt(15);

                }
                startActivity(i);
            }
        };
        // The adapter wraps the static songList, the same object that the filter methods later
        // clear and refill.
        songListAdapterMain = new SongListAdapterMain(this, songList, songClickListener);
        rv_videos.setAdapter(songListAdapterMain);
        rv_videos.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Hands the application's category list to the adapter created in initViews.
     */
    private void loadCategories() {
        categoryListAdapter.setList(myApplication.categoryList);
    }

    /**
     * Uses AppUpdaterUtils to compare the installed version with the latest published one and, on
     * success, builds a full-screen transparent dialog whose update button opens the store page
     * through rate. Failures are ignored, so the flag stays false and the check repeats on the
     * next launch.
     */
    private void displayAppUpdater() {

        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        final Dialog appUpdaterDialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        appUpdaterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        appUpdaterDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        appUpdaterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        appUpdaterDialog.cancel();

                        appUpdaterDialog.setContentView(R.layout.app_updater_dialog);

                        ImageView btn_cancel = appUpdaterDialog.findViewById(R.id.btn_cancel);
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appUpdaterDialog.dismiss();
                            }
                        });

                        ImageView btn_update = appUpdaterDialog.findViewById(R.id.btn_update);
                        btn_update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rate(MainActivity.this);
                                appUpdaterDialog.dismiss();
                            }
                        });

                        // The dialog appears only when the reported latest version differs from
                        // the installed one. The flag is committed synchronously before showing.
                        if (isUpdateAvailable) {
                            MyApplication.sharedPreferences.edit().putBoolean("display_app_updater", true).commit();
                            appUpdaterDialog.show();
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {

                    }
                });
        appUpdaterUtils.start();
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; otherwise no super call is made, and the
        // thank-you screen is reached through showAdmobIntrestitial2 instead.
        if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
            drawer_layout.closeDrawer(Gravity.LEFT);
        } else {
            showAdmobIntrestitial2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 111 from the image picker and thank-you screens get only the
        // default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.iv_createvideo:

                // Sets the static fromMain flag before opening the picker, with request code 111,
                // which is also used for ThankyouActivity.
                Utilities.fromMain = true;
                startActivityForResult(new Intent(this, ip_ImagePickerActivity.class), 111);

                break;
            case R.id.iv_creation:
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                // The ad, if loaded, is shown right after the new screen is started.
                showAdmobIntrestitial();
                break;
            case R.id.iv_setting:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                showAdmobIntrestitial();
                break;
            case R.id.iv_drawer_menu:
                drawer_layout.openDrawer(Gravity.LEFT);
                break;
            case R.id.iv_search:
                // Search mode shows the search bar and back button in place of the app name and
                // drawer button; the category strip stays until a search is submitted.
                ll_search.setVisibility(View.VISIBLE);
                tv_appname.setVisibility(View.GONE);
                iv_drawer_menu.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_search_cancle:
                et_search.setText(null);
                break;
            // Leaves search mode: clears the text and saved search, restores the toolbar and
            // refills songList from the category still held in cate_Id.
            case R.id.iv_back:
                et_search.setText("");
                ll_search.setVisibility(View.GONE);
                tv_appname.setVisibility(View.VISIBLE);
                iv_drawer_menu.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
                myApplication.search = "";

                loadSongs();
                rv_categories.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_refresh:
                // recreate reruns onCreate, which repeats the network check and the loads.
                if (Globals.CheckNet(this))
                    recreate();
                else
                    Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {


        //Check to see which item was being clicked and perform appropriate action

        switch (menuItem.getItemId()) {
            case R.id.share:
                share();
                // Each branch resets the checked item to menu_none so no drawer entry stays
                // highlighted; the same reset also follows the switch.
                navigationView.setCheckedItem(R.id.menu_none);
                break;
            case R.id.request:
                requestSong();
                navigationView.setCheckedItem(R.id.menu_none);
                break;
            case R.id.creation:
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                navigationView.setCheckedItem(R.id.menu_none);
                showAdmobIntrestitial();
                break;
            case R.id.feedback:
                feedback(this);
                navigationView.setCheckedItem(R.id.menu_none);
                break;
            // Checking for updates falls through to rating, so both open the store page.
            case R.id.checkupdates:
            case R.id.rateus:
                rate(MainActivity.this);
                navigationView.setCheckedItem(R.id.menu_none);
                break;
            case R.id.privacy:
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
                navigationView.setCheckedItem(R.id.menu_none);
                break;

        }

        //Close the drawer
        drawer_layout.closeDrawer(Gravity.LEFT);
        navigationView.setCheckedItem(R.id.menu_none);
        return true;
    }

    /**
     * Also the settings screen's feedback row.
     */
    public static void feedback(Activity activity) {

        // The message/rfc822 type narrows the chooser to apps that handle email; recipient,
        // subject and body are prefilled.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "MBit Feedback");
        i.putExtra(Intent.EXTRA_TEXT, "Write your feedback here");
        i.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(i, "Choose an Email client :"));
    }

    /**
     * Also the settings screen's rate row.
     */
    public static void rate(Activity activity) {
        // The market URI opens the store app at this package; if no app handles it,
        // ActivityNotFoundException is caught and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        // Writes the banner image as image.png in the external cache directory, replacing any
        // earlier copy, then shares it with a store link built from the package name. A write
        // failure is rethrown unchecked.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/" + "image" + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        Uri uri;
        // From Android M the file is shared through the FileProvider registered under the package
        // name plus ".provider"; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        share.putExtra(Intent.EXTRA_STREAM, uri);
        this.startActivity(Intent.createChooser(share, "Share Image using"));
    }

    private void requestSong() {

        // Same email chooser as feedback, with a template body asking for song, singer and movie
        // names.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "MBit Music : Song Request");
        i.putExtra(Intent.EXTRA_TEXT, "Song Name : \n\n Singer Name : \n\nMovie Name :");
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Choose an Email client :"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both interstitials are rebuilt and reloaded on every resume, replacing any that were set
        // to null after closing or failing; both use the same ad unit string.
        initAdmobInterstitial(this);
        initAdmobInterstitial2(this);
        navigationView.setCheckedItem(R.id.menu_none);
    }

    /**
     * Hides the grid behind the loader; hiderProgressView reverses it.
     */
    public void showProgressDialog() {
        this.loader.setVisibility(View.VISIBLE);
        this.rv_videos.setVisibility(View.GONE);
    }

    public void hiderProgressView() {
        this.loader.setVisibility(View.GONE);
        this.rv_videos.setVisibility(View.VISIBLE);
    }

    private void initAdmobInterstitial(Context context) {
        // The listener sets the field to null when the ad closes or fails to load, so
        // showAdmobIntrestitial skips it until the next onResume builds a new one.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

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
                // The error code is logged under the tag that both ads share.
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
        // Shows the ad only if it exists and has finished loading; otherwise the navigation goes
        // ahead without it.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    private void initAdmobInterstitial2(Context context) {
        mInterstitialAd2 = new InterstitialAd(context);
        mInterstitialAd2.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        mInterstitialAd2.loadAd(new AdRequest.Builder().build());

        // Unlike the first ad, closing this one opens ThankyouActivity with request code 111,
        // which completes the back press.
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd2 = null;
                startActivityForResult(new Intent(MainActivity.this, ThankyouActivity.class), 111);

            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mInterstitialAd2 = null;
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

    private void showAdmobIntrestitial2() {

        // Every path ends at ThankyouActivity: through the ad's close callback when it is loaded,
        // or directly when the ad is missing or still loading, in which case the unloaded ad is
        // dropped.
        if (mInterstitialAd2 != null) {
            if (mInterstitialAd2.isLoaded()) {
                mInterstitialAd2.show();
            } else {
                mInterstitialAd2 = null;
                startActivityForResult(new Intent(MainActivity.this, ThankyouActivity.class), 111);

            }
        } else {
            startActivityForResult(new Intent(MainActivity.this, ThankyouActivity.class), 111);

        }
    }


}
