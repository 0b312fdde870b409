/*
 * Sets up an image-picker screen: a horizontal strip of albums above a three-column image grid,
 * both backed by adapters that share state held in the MyApplication singleton. On creation it
 * clears any earlier image selection in that singleton and sets the required image count to one.
 * It also loads a full-screen interstitial ad behind a progress dialog the user cannot cancel,
 * plus a native banner ad. Back press clears all selection before leaving. A RESULT_OK for request
 * code 111 from a launched screen closes this one with RESULT_OK.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Adapters.ip_AlbumAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Adapters.ip_ImageByAlbumAdapter;
import com.zalbenex.mbit.musicbitvideostatusmaker.ImagePicker.Interfaces.ip_OnItemClickListner;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.util.ArrayList;
import java.util.List;

public class ip_ImagePickerActivity extends AppCompatActivity {

    private MyApplication application;
    private RecyclerView rvAlbum;
    private ip_AlbumAdapter albumAdapter;
    private RecyclerView rvAlbumImages;
    private ip_ImageByAlbumAdapter albumImagesAdapter;
    /**
     * Set to null once the ad is dismissed, fails, times out or is destroyed, so later callbacks
     * and the timer can test it for null before touching it.
     */
    private InterstitialAd fbInterstitialAd;
    private NativeBannerAd nativeBannerAd;
    /**
     * Covers the screen while the interstitial loads; closed by the ad loading, by an ad error, or
     * by the 5-second timer, whichever comes first.
     */
    private ProgressDialog adProgressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ip_activity_image_picker);

        showFbFullAd();
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        NativeBannerAds(ip_ImagePickerActivity.this, nativeAdLayout);

        MyApplication.getInstance().getFolderList();

        application = MyApplication.getInstance();
        // The required image count is reset to one each time this screen is created.
        application.totalRequiredImages = 1;

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        albumAdapter = new ip_AlbumAdapter(this);
        rvAlbum = findViewById(R.id.rvAlbum);
        rvAlbum.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAlbum.setItemAnimator(new DefaultItemAnimator());
        rvAlbum.setAdapter(albumAdapter);

        albumImagesAdapter = new ip_ImageByAlbumAdapter(this);
        rvAlbumImages = findViewById(R.id.rvImageAlbum);
        // Images are laid out three per row.
        rvAlbumImages.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rvAlbumImages.setItemAnimator(new DefaultItemAnimator());
        rvAlbumImages.setAdapter(albumImagesAdapter);

        // Must run after albumImagesAdapter is assigned, because clearData calls
        // notifyDataSetChanged on it and would throw a NullPointerException if run earlier.
        clearData();

        albumAdapter.setOnItemClickListner(new ip_OnItemClickListner() {
            @Override
            public void onItemClick(Object item) {
                // On every album click the grid's selected position is overwritten with this fixed
                // value and the whole grid is rebound.
                albumImagesAdapter.setSelectedPosition(1000000);
                albumImagesAdapter.notifyDataSetChanged();
            }
        });

        albumImagesAdapter.setOnItemClickListner(new ip_OnItemClickListner() {
            @Override
            public void onItemClick(Object item) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void clearData() {
        // Walks from the last index down so each removal leaves the indices still to visit
        // unchanged; with three items it removes 2, then 1, then 0.
        for (int i = application.getSelectedImages().size() - 1; i >= 0; i--) {
            application.removeSelectedImage(i);
        }
        // The path list is emptied the same way, from the end, separately from the image list
        // above.
        for (int i = application.selectedImagePaths.size() - 1; i >= 0; i--) {
            application.selectedImagePaths.remove(i);
        }
        albumImagesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair RESULT_OK and request code 111 is passed back; a cancel or any other code
        // leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Selection is cleared before the default back handling finishes the activity, so the next
        // screen sees no leftover picks.
        application.clearAllSelection();
        super.onBackPressed();
    }

    private void NativeBannerAds(Context context, NativeAdLayout adContainer) {
        // A one-element array lets the anonymous listener assign the inflated view, since locals
        // captured by inner classes must be effectively final.
        LinearLayout adView[] = {null};
        nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                // On a load failure the ad card is hidden so it leaves no empty space.
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                // The card is shown before the identity check below, so it becomes visible even
                // when the callback belongs to a different ad and is then ignored.
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad object other than the one this field currently
                // holds.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Unregister last ad
                nativeBannerAd.unregisterView();
                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                // The container is emptied before adding, so a repeat load replaces the old view
                // instead of stacking a second one.
                adContainer.removeAllViews();
                adContainer.addView(adView[0]);

                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIcon = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed as the ad's icon.
                nativeBannerAd.registerViewForInteraction(
                        adView[0], nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        nativeBannerAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interstitial field is cleared after destroying it, so a pending 5-second timer that
        // fires later finds null and skips its own destroy.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
            fbInterstitialAd = null;
        }
        // The banner is destroyed but its field keeps the reference.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }

    private void showFbFullAd() {
        adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        adProgressDialog.setMessage("Loading Ads..");
        adProgressDialog.show();
        // The handler posts to the thread that runs onCreate. Timeline example: if the ad loads at
        // 3 s, onAdLoaded dismisses the dialog and this runnable then finds it closed and does
        // nothing. If no load or error arrives by 5 s, the ad is destroyed and nulled here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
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
        // Set after show; the dialog still ignores the back key, so only a load, an error or the
        // timer can close it.
        adProgressDialog.setCancelable(false);

        fbInterstitialAd = new InterstitialAd(ip_ImagePickerActivity.this, getString(R.string.fb_interstitial));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Released and cleared after dismissal so the finished ad is not shown again.
                ad.destroy();
                // Clearing the field means onDestroy and the timer skip this already-destroyed ad.
                fbInterstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                ad.destroy();
                fbInterstitialAd = null;
                // On an error the dialog is closed at once, without waiting for the 5-second
                // timer.
                adProgressDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The null check stops an ad that loads after the timer (say at 6 s) from showing,
                // since the timer has already destroyed and nulled it; isAdLoaded confirms the ad
                // is ready before show is called.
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
        fbInterstitialAd.setAdListener(adListener);
        // Loading is asynchronous; the result arrives in the listener callbacks above, while the
        // timer runs in parallel.
        fbInterstitialAd.loadAd();
    }
}
