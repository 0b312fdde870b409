/*
 * Shows a grid of songs with a native banner ad in every fifth slot, starting at slot 0, and
 * handles each song's playback, download, ringtone and wallpaper actions. onBindViewHolder maps
 * each adapter slot to a list index through getRealPosition and fills either a song card or an ad
 * card. A song card's download button first fetches the song's image as a .jpg, then its audio as
 * a .mp3, into MyApplication.DonwnloadedSongsFolder. It then reports a view to the count endpoint
 * and updates both this list and MyApplication.mainSongList. Playback uses the one MediaPlayer
 * held on MyApplication, so starting one song stops any other.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zalbenex.mbit.musicbitvideostatusmaker.DatabaseHelper;
import com.zalbenex.mbit.musicbitvideostatusmaker.Globals.Apis;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;
import com.zalbenex.mbit.musicbitvideostatusmaker.SongModel;
import com.zalbenex.mbit.musicbitvideostatusmaker.SplashData.AESUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class SongListAdapterMain extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Spacing of ad slots: an adapter position is an ad when it divides evenly by this value,
     * which leaves four songs between ads.
     */
    private static int LIST_AD_DELTA = 5;
    public static final int CONTENT = 0;
    public static final int AD = 1;
    /**
     * The adapter keeps the caller's list object rather than a copy, so changes to download state
     * and play flags made here are seen by the caller too.
     */
    ArrayList<SongModel> jsonDataList = new ArrayList<>();
    Context context;
    DatabaseHelper myDb;
    ObjOnRvClick objOnRvClick;
    MyApplication myApplication;
    /**
     * Filled on every bind with pairs of an adapter slot and its list index. downloadFile2
     * searches it to find which slot to refresh after a download finishes. Rebinding the same slot
     * adds another pair.
     */
    ArrayList<Possitions> positions=new ArrayList<>();

    public SongListAdapterMain(Context context, ArrayList<SongModel> jsonDataList, ObjOnRvClick objOnRvClick) {
        this.context = context;
        this.jsonDataList = jsonDataList;
        this.objOnRvClick = objOnRvClick;

        myDb = new DatabaseHelper(this.context);
        myApplication = MyApplication.getInstance();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CONTENT) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_main_item_list, parent, false);
            return new ContentViewHolder(contentView);

        } else if (viewType == AD) {
            // an ad view
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ad_layout, parent, false);
            return new AdViewHolder(adView);
        }
        // getItemViewType only ever returns CONTENT or AD, so this line is reached only for some
        // other view type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == CONTENT) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // getRealPosition gives a 1-based song number, so the stored list index is one less.
            // For example, slot 6 gives 6 - 6/5 = 5, which is list index 4.
            positions.add(new Possitions(position,getRealPosition(position) - 1));
            populateContent(viewHolder, getRealPosition(position));
        } else {
            populateAd((AdViewHolder) holder, position);
        }
    }


    /**
     * Holds the card that is hidden when an ad fails to load and the container that the loaded
     * ad's layout is placed into.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        CardView cv_native_ad;
        NativeAdLayout native_ad_container;

        public AdViewHolder(View itemView) {
            super(itemView);
            cv_native_ad = itemView.findViewById(R.id.cv_native_ad);
            native_ad_container = itemView.findViewById(R.id.native_banner_ad_container);
        }

    }

    /**
     * Holds a song card's views: cover image, name, view count, the three mutually exclusive
     * download/progress/use-now controls, the play toggle, and the menu panel with its ringtone
     * and wallpaper actions.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        FrameLayout ll_main;
        ImageView iv_image;
        TextView tv_song_name, tv_view_count;
        ImageView iv_download, iv_usenow,iv_ringtone_play,iv_menu,iv_menu_close;
        FrameLayout lv_progress;
        LinearLayout ll_bottom_panel,ll_menu_panel,ll_setRingtone,ll_setWallpaper;

        public ContentViewHolder(View itemView) {
            super(itemView);

            //------------------ List of view
            ll_main = itemView.findViewById(R.id.ll_main);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_song_name = itemView.findViewById(R.id.tv_song_name);
            tv_view_count = itemView.findViewById(R.id.tv_view_count);
            iv_download = itemView.findViewById(R.id.iv_download);
            lv_progress = itemView.findViewById(R.id.lv_progress);
            iv_usenow = itemView.findViewById(R.id.iv_usenow);
            iv_ringtone_play = itemView.findViewById(R.id.iv_ringtone_play);
            iv_menu = itemView.findViewById(R.id.iv_menu);
            iv_menu_close = itemView.findViewById(R.id.iv_menu_close);
            ll_bottom_panel = itemView.findViewById(R.id.ll_bottom_panel);
            ll_menu_panel = itemView.findViewById(R.id.ll_menu_panel);
            ll_setRingtone = itemView.findViewById(R.id.ll_setRingtone);
            ll_setWallpaper = itemView.findViewById(R.id.ll_setWallpaper);
        }

    }

    private void populateContent(ContentViewHolder viewHolder, int realPosition) {
        // The click listeners below capture this list index, not the adapter slot, so they always
        // act on jsonDataList entries.
        final int position = realPosition - 1;

        // Each card is sized to half the screen width and the screen height divided by 2.5. For
        // example, a 1080x2400 display gives 540x960 cards.
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        final int screenHeight = (int) (context.getResources().getDisplayMetrics().heightPixels / 2.5);

        FrameLayout.LayoutParams listRowParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);

        viewHolder.ll_main.setLayoutParams(listRowParams);

        Glide.with(context).load(jsonDataList.get(position).getImageUrl()).centerCrop()
                .into(viewHolder.iv_image);

        viewHolder.tv_song_name.setText(capitalize(jsonDataList.get(position).getName()));
        viewHolder.tv_view_count.setText(jsonDataList.get(position).getView_cnt());

        // The download state is a string with three cases: "true" shows use-now and the bottom
        // panel, "false" shows the download button, and any other value, such as "processing" set
        // during a download, shows the progress view.
        if (jsonDataList.get(position).getIsDownloaded().equals("true")) {
            viewHolder.iv_download.setVisibility(View.GONE);
            viewHolder.lv_progress.setVisibility(View.GONE);
            viewHolder.iv_usenow.setVisibility(View.VISIBLE);

            viewHolder.ll_bottom_panel.setVisibility(View.VISIBLE);

        } else if (jsonDataList.get(position).getIsDownloaded().equals("false")) {
            viewHolder.iv_download.setVisibility(View.VISIBLE);
            viewHolder.lv_progress.setVisibility(View.GONE);
            viewHolder.iv_usenow.setVisibility(View.GONE);

            viewHolder.ll_bottom_panel.setVisibility(View.GONE);
        } else {
            viewHolder.iv_download.setVisibility(View.GONE);
            viewHolder.lv_progress.setVisibility(View.VISIBLE);
            viewHolder.iv_usenow.setVisibility(View.GONE);

            viewHolder.ll_bottom_panel.setVisibility(View.GONE);
        }

        // The play icon comes from the model's flag rather than from the player, so the flags must
        // be kept in step with the shared MediaPlayer when playback starts or stops.
        if (jsonDataList.get(position).isPlaying()){
            viewHolder.iv_ringtone_play.setImageResource(R.drawable.icon_pause_ringtone);
        }else {
            viewHolder.iv_ringtone_play.setImageResource(R.drawable.icon_play_ringtone);
        }

        viewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the card's own views so the download callbacks can toggle them directly,
                // in addition to updating the model.
                downloadFile(context, position, viewHolder.iv_download, viewHolder.lv_progress, viewHolder.iv_usenow);
            }
        });

        viewHolder.iv_usenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the model and its list index to the host through the click interface.
                objOnRvClick.onApplyNowClick(jsonDataList.get(position), position);
            }
        });

        viewHolder.iv_ringtone_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on a playing song only stops it. A click on any other song stops
                // whatever is playing and then tries to play this one.
                if (jsonDataList.get(position).isPlaying()){
                    try {
                        // The player lives on MyApplication, so it may have been started from
                        // another card. Any exception while stopping it is ignored so that the
                        // playing flags are still cleared.
                        if (myApplication.mediaPlayer != null) {
                            myApplication.mediaPlayer.stop();
                            myApplication.mediaPlayer.release();
                            myApplication.mediaPlayer = null;
                        }
                    } catch (Exception e) {
                    }
                    // Clears every song's flag, because only one song can play through the single
                    // shared player.
                    for (int i = 0; i < jsonDataList.size(); i++) {
                        jsonDataList.get(i).setPlaying(false);
                    }
                    jsonDataList.get(position).setPlaying(false);
                }else {
                    try {
                        if (myApplication.mediaPlayer != null) {
                            myApplication.mediaPlayer.stop();
                            myApplication.mediaPlayer.release();
                            myApplication.mediaPlayer = null;
                        }
                    } catch (Exception e) {
                    }

                    // set its source info
                    try {
                        myApplication.mediaPlayer = new MediaPlayer();
                        // Plays the .mp3 saved by downloadFile2 under the song's name, so this
                        // only works once the song has been downloaded.
                        myApplication.mediaPlayer.setDataSource(MyApplication.DonwnloadedSongsFolder + "/" + jsonDataList.get(position).getName() + ".mp3");
                        myApplication.mediaPlayer.prepare();

                        // start playback once prepared
                        myApplication.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                myApplication.mediaPlayer.start();
                            }
                        });
                    } catch (Exception e) {
                        // A file that cannot be played leaves no player and no row marked playing.
                        myApplication.mediaPlayer.release();
                        myApplication.mediaPlayer = null;
                    }

                    for (int i = 0; i < jsonDataList.size(); i++) {
                        jsonDataList.get(i).setPlaying(false);
                    }
                    // The row is marked playing only if a player survived the setup above.
                    jsonDataList.get(position).setPlaying(myApplication.mediaPlayer != null);
                }

                // Rebinds every card, since the icon of the song that was previously playing must
                // change as well.
                notifyDataSetChanged();
            }
        });

        viewHolder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu open and close buttons swap visibility with each other and show or hide
                // the ringtone and wallpaper panel.
                viewHolder.ll_menu_panel.setVisibility(View.VISIBLE);
                viewHolder.iv_menu.setVisibility(View.GONE);
                viewHolder.iv_menu_close.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.iv_menu_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.ll_menu_panel.setVisibility(View.GONE);
                viewHolder.iv_menu.setVisibility(View.VISIBLE);
                viewHolder.iv_menu_close.setVisibility(View.GONE);

            }
        });

        viewHolder.ll_setRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRingtone(jsonDataList.get(position));
            }
        });

        viewHolder.ll_setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWallpaper(jsonDataList.get(position));
            }
        });

    }


    /**
     * A new ad is requested every time an ad slot is bound; the position is not used.
     */
    private void populateAd(AdViewHolder adViewHolder, int position) {
        showFbNativeBannerAds(context, adViewHolder.cv_native_ad, adViewHolder.native_ad_container);
    }

    private void showFbNativeBannerAds(Context context, CardView cv_native_ad, NativeAdLayout native_ad_container) {

        // The placement id comes from the string resource fb_banner_native.
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, context.getString(R.string.fb_banner_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                // A failed load hides the whole ad card, so the slot collapses instead of staying
                // blank.
                cv_native_ad.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                cv_native_ad.setVisibility(View.VISIBLE);

                // Ignores callbacks for any ad other than the one this call created.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Detaches the ad from any views it was registered with before, so it can be
                // registered again with the new layout below.
                nativeBannerAd.unregisterView();

                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_banner_native_ads, native_ad_container, false);
                // Clears the container first, so repeated loads into a recycled holder do not
                // stack ad layouts.
                native_ad_container.removeAllViews();
                native_ad_container.addView(adView);


                // Create native UI using the ad metadata.
                RelativeLayout ad_choices_container = adView.findViewById(R.id.ad_choices_container);
                // The ad-choices view is inserted at index 0 of its own container after that
                // container is cleared.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, native_ad_container);
                ad_choices_container.removeAllViews();
                ad_choices_container.addView(adOptionsView, 0);

                // Set the Text.
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed separately for the ad's image.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        // The listener must be attached before loadAd so that the load callbacks reach it.
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();

    }

    /**
     * Shows a confirm dialog; on yes, sets the image that downloadFile saved as name.jpg as the
     * device wallpaper.
     */
    private void setWallpaper(SongModel songModel) {
        Dialog setWallpaperDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setWallpaperDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWallpaperDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setWallpaperDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWallpaperDialog.cancel();

        setWallpaperDialog.setContentView(R.layout.main_menu_dialog);

        TextView tv_menu_title = setWallpaperDialog.findViewById(R.id.tv_menu_title);
        tv_menu_title.setText("Set this image as your phone wallpaper.");

        Button btn_yes = setWallpaperDialog.findViewById(R.id.btn_yes);
        btn_yes.setText("Set as Wallpaper");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWallpaperDialog.dismiss();

                // This path matches the destination in downloadFile, so the image exists only
                // after that first download step has succeeded.
                String filePath = MyApplication.DonwnloadedSongsFolder + "/" + songModel.getName() + ".jpg";

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Asks for 32-bit ARGB pixels so the wallpaper keeps full colour depth.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    wallpaperManager.setBitmap(BitmapFactory.decodeFile(filePath, options));
                    // Suggests half of the screen width and height as the wallpaper size. For
                    // example, 1080x2400 becomes 540x1200.
                    wallpaperManager.suggestDesiredDimensions(screenWidth / 2, screenHeight / 2);

                    Toast.makeText(context, "Wallpaper set Successfully!", Toast.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        Button btn_no = setWallpaperDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWallpaperDialog.dismiss();
            }
        });

        setWallpaperDialog.show();
    }

    /**
     * Shows a confirm dialog; on yes, registers the song's downloaded .mp3 in MediaStore as a
     * ringtone and makes it the default call ringtone.
     */
    private void setRingtone(SongModel songModel) {

        Dialog setRingtoneDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setRingtoneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setRingtoneDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setRingtoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRingtoneDialog.cancel();

        setRingtoneDialog.setContentView(R.layout.main_menu_dialog);

        TextView tv_menu_title = setRingtoneDialog.findViewById(R.id.tv_menu_title);
        tv_menu_title.setText("Set this song as your call ringtone.");

        Button btn_yes = setRingtoneDialog.findViewById(R.id.btn_yes);
        btn_yes.setText("Set as Ringtone");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRingtoneDialog.dismiss();

                String filePath = MyApplication.DonwnloadedSongsFolder + "/" + songModel.getName() + ".mp3";

                File file = new File(filePath);
                ContentValues values = new ContentValues();
                // Identifies the entry by the file's absolute path, marks it as a ringtone and
                // uses the file name as its title.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                // Picks the MediaStore audio table that matches the storage volume holding this
                // path.
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

                // Removes any earlier row for the same file path so that the insert below does not
                // create a duplicate entry.
                context.getContentResolver().delete(
                        newUri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{file.getAbsolutePath()}
                );

                // The insert returns null when the row could not be created; the method then stops
                // with an error toast instead of setting a null ringtone.
                Uri ringtoneUri = context.getContentResolver().insert(newUri, values);
                if (ringtoneUri == null) {
                    Toast.makeText(context, "Ringtone could not be set!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Writing the default ringtone is a system-settings change, so the app must hold
                // permission to write settings for this call to succeed.
                RingtoneManager.setActualDefaultRingtoneUri(
                        context,
                        RingtoneManager.TYPE_RINGTONE,
                        ringtoneUri
                );

                Toast.makeText(context, "Ringtone set Successfully!", Toast.LENGTH_SHORT).show();

            }
        });


        Button btn_no = setRingtoneDialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRingtoneDialog.dismiss();
            }
        });

        setRingtoneDialog.show();
    }

    /**
     * Upper-cases the first letter of each run of letters and lower-cases the rest of the run,
     * leaving other characters in place. For example, "hello WORLD-2x" becomes "Hello World-2X".
     */
    private String capitalize(String text) {
        StringBuffer retValue = new StringBuffer();
        // Group 1 is the first letter and group 2 is the rest of the run. With CASE_INSENSITIVE,
        // the pattern matches runs of ASCII letters in either case.
        String reg = "([a-z])([a-z]*)";
        Pattern our_pt = Pattern.compile(reg,Pattern.CASE_INSENSITIVE );
        Matcher mat=our_pt.matcher(text);
        while(mat.find()){
            mat.appendReplacement(retValue, mat.group(1).toUpperCase()+mat.group(2).toLowerCase());
        }
        // appendTail adds whatever follows the last match, such as trailing digits or punctuation.
        return mat.appendTail(retValue).toString();
    }

    /**
     * First step of a download: fetches the song's image URL into DonwnloadedSongsFolder/name.jpg.
     * Only when that succeeds does downloadFile2 start the audio download.
     */
    private void downloadFile(Context context, int position, ImageView iv_download,
                              FrameLayout lv_progress, ImageView lv_click) {

        try {
            String name = jsonDataList.get(position).getName();

            /** Show progress bar */
            lv_progress.setVisibility(View.VISIBLE);
            // Hides both action buttons while the download runs, so the user cannot start a second
            // download from this card.
            iv_download.setVisibility(View.GONE);
            lv_click.setVisibility(View.GONE);

            // Each download builds its own manager over a new OkHttp client. The manager is
            // released in both the success and failure callbacks.
            DownloadManager downloadManager = new DownloadManager.Builder().context(this.context)
                    .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                    .threadPoolSize(3)
                    .build();

            // Retries up to five times, two seconds apart, and reports progress every 100 ms.
            DownloadRequest downloadRequest = new DownloadRequest.Builder()
                    .url(jsonDataList.get(position).getImageUrl())
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(100, TimeUnit.MILLISECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)
                    .destinationFilePath(MyApplication.DonwnloadedSongsFolder + "/" + name + ".jpg")
                    .downloadCallback(new DownloadCallback() {
                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                            Log.e("onStart: ", "");
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            Log.e("onRetry: ", "");
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                            long percentage = bytesWritten * 100 / totalBytes;

                            /** Mark the item as downloading */
                            jsonDataList.get(position).setIsDownloaded("processing");
                            // The model is marked "processing" so that a card rebound during the
                            // download shows the progress view rather than the download button.
                            iv_download.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            Log.e("onSuccess: ", "");
                            downloadManager.release();

                            // Continues the chain with the audio file, reusing the same card
                            // views.
                            downloadFile2(context, position, iv_download, lv_progress, lv_click);
                        }

                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            Log.e("Failed Download: ", errMsg);
                            downloadManager.release();
                            // The item can be downloaded again.
                            jsonDataList.get(position).setIsDownloaded("false");
                            // Rebinds all cards so the failed item's button comes back from the
                            // "false" state.
                            notifyDataSetChanged();
                        }
                    })
                    .build();

            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            Log.e("ERROR: ", e.toString());
        }
    }

    /**
     * Second step of a download: fetches the song URL into name.mp3 and, on success, records the
     * view and switches the card to the downloaded state.
     */
    private void downloadFile2(Context context, int position, ImageView iv_download,
                               FrameLayout lv_progress, ImageView lv_click) {

        try {
            String name = jsonDataList.get(position).getName();

            /** Show progress bar */
            lv_progress.setVisibility(View.VISIBLE);
            iv_download.setVisibility(View.GONE);
            lv_click.setVisibility(View.GONE);

            DownloadManager downloadManager = new DownloadManager.Builder().context(this.context)
                    .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                    .threadPoolSize(3)
                    .build();

            // Uses the same retry, progress and priority settings as the image download, but with
            // the song URL and a .mp3 destination.
            DownloadRequest downloadRequest = new DownloadRequest.Builder()
                    .url(jsonDataList.get(position).getSongUrl())
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(100, TimeUnit.MILLISECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)
                    .destinationFilePath(MyApplication.DonwnloadedSongsFolder + "/" + name + ".mp3")
                    .downloadCallback(new DownloadCallback() {
                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                            Log.e("onStart: ", "");
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            Log.e("onRetry: ", "");
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                            long percentage = bytesWritten * 100 / totalBytes;

                            /** Mark the item as downloading */
                            jsonDataList.get(position).setIsDownloaded("processing");
                            iv_download.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            Log.e("onSuccess: ", "");
                            downloadManager.release();

                            // Reports the view to the server before updating local state; the
                            // request's outcome does not affect the code below.
                            postNewViewCount(context, jsonDataList.get(position).getId(), "view_cnt");
                            try {

                                lv_progress.setVisibility(View.GONE);
                                jsonDataList.get(position).setIsDownloaded("true");

                                // The view count is stored as a string. For example, "41" is
                                // parsed, incremented and stored back as "42".
                                int viewCount = Integer.parseInt(jsonDataList.get(position).getView_cnt());
                                viewCount++;

                                jsonDataList.get(position).setView_cnt(viewCount + "");

                                // Copies the new download state and view count to every entry in
                                // the app-wide song list that has the same id, so other screens
                                // using that list see the change.
                                for (int j = 0; j < MyApplication.mainSongList.size(); j++) {
                                    if (MyApplication.mainSongList.get(j).getId().equals(jsonDataList.get(position).getId())) {
                                        MyApplication.mainSongList.get(j).setIsDownloaded(jsonDataList.get(position).getIsDownloaded());
                                        MyApplication.mainSongList.get(j).setView_cnt(viewCount + "");
                                    }
                                }

                                // Announces the new .mp3 to the system through MyApplication so
                                // that media scanners can pick it up.
                                MyApplication.broadcastForFileSave(context, new File(MyApplication.DonwnloadedSongsFolder + "/" + name + ".mp3"));

                                // Finds the first slot recorded for this list index. If none was
                                // recorded, slot 0 is refreshed, and slot 0 is always an ad.
                                int itemposition = 0;
                                for (int k=0;k<positions.size();k++){
                                    if (positions.get(k).getListIndex()==position){
                                        itemposition = positions.get(k).getGridPosition();
                                        break;
                                    }
                                }

                                // Rebinds only the one card, which then reads "true" and shows
                                // use-now and the bottom panel.
                                notifyItemChanged(itemposition);
                            } catch (Error ex) {
                                Log.e("IOEXCEPTION: ", ex.toString());
                            }
                        }

                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            Log.e("Failed Download: ", errMsg);
                            downloadManager.release();
                            // The item can be downloaded again.
                            jsonDataList.get(position).setIsDownloaded("false");
                            notifyDataSetChanged();
                        }
                    })
                    .build();

            downloadManager.add(downloadRequest);
        } catch (Exception e) {
            Log.e("ERROR: ", e.toString());
        }
    }

    /**
     * Sends a fire-and-forget POST with the item id and a count type to the endpoint held in
     * Apis.countUrl. Responses and errors are ignored.
     */
    void postNewViewCount(final Context context, String video_id, String type) {

        RequestQueue MyRequestQueue = myApplication.getRequestQueue();
        // Appends the current time, formatted as yyyyMMdd_HHmmss, as a query string, so each
        // request URL differs from the last one sent a second or more earlier.
        String nocache = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The endpoint is stored in encrypted form and decrypted through AESUtils on each call.
        String url = AESUtils.decrypt(Apis.countUrl) + "?" + nocache;

        // Volley sends the map returned by getParams as a form-encoded POST body.
        final StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            // POST body parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", video_id);
                params.put("type", type);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds a fixed token header to every count request.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", "YOUR_API_TOKEN");

                return headers;
            }
        };

        // Queues the request on the shared queue from MyApplication, so it runs asynchronously.
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Callbacks to the host screen. onApplyNowClick receives the chosen song model and its index
     * in jsonDataList.
     */
    public interface ObjOnRvClick {
        public void onApplyNowClick(SongModel favImage, int pos);

        public void onDownloadClick(SongModel favImage, int pos);
    }

    @Override
    public int getItemCount() {
        // Total slots are the songs plus one ad for every four songs, plus one for the ad at slot
        // 0. For example, 10 songs give 10 + 10/4 + 1 = 13 slots, with ads at 0, 5 and 10.
        int dataCount = jsonDataList.size();
        // With fewer than five songs there are no extra ads. For example, 3 songs give 3 + 0 + 1 =
        // 4 slots, and an empty list still shows a single ad.
        int itemCount = (dataCount > 0 && (LIST_AD_DELTA > 0 && jsonDataList.size() >= LIST_AD_DELTA)) ? (dataCount / (LIST_AD_DELTA - 1)) : 0;
        return dataCount + itemCount + 1 ;
    }

    /**
     * Converts an adapter slot into a 1-based song number by subtracting the ads at or before it.
     * For example, slot 4 gives 4, slot 6 gives 5 and slot 11 gives 9.
     */
    private int getRealPosition(int position) {
        if (LIST_AD_DELTA == 0) {
            return position;
        } else {
            return position - position / LIST_AD_DELTA;
        }
    }

    private int getRealPosition2(int position) {
        if (LIST_AD_DELTA == 0) {
            return position;
        } else {
            return position + position / LIST_AD_DELTA;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Slot 0 and every slot that divides evenly by LIST_AD_DELTA is an ad, so an ad always
        // comes first.
        if (position % LIST_AD_DELTA == 0) {
            return AD;
        } else {
            return CONTENT;
        }
    }

    /**
     * Swaps in a new list reference and rebinds everything; the list is used directly, not copied.
     */
    public void setList(ArrayList<SongModel> jsonDataList) {
        this.jsonDataList = jsonDataList;
        notifyDataSetChanged();
    }

}
