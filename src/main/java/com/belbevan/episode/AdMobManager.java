/*
 * Starts the Mobile Ads SDK, builds the home screen's native ad from its headline alone, and gives
 * the screens three shared helpers: a permission check, a network check handed on to
 * InterstitialAdManager, and a "No Internet Connection" dialog that blocks until dismissed. One
 * instance, created on first use, serves every caller. It keeps no state of its own, so its
 * methods can be called in any order.
 */
package com.belbevan.episode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Starts the ads SDK and loads the home screen's native ad. Also holds the permission check and
 * the "No Internet Connection" dialog the screens share.
 */
public class AdMobManager {

    private static final String NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static AdMobManager instance;

    public static AdMobManager getInstance() {
        if (instance == null) {
            instance = new AdMobManager();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        // Delegates so both managers answer the network question the same way: true only when
        // there is an active network and it reports connected.
        return InterstitialAdManager.getInstance().isNetworkAvailable(context);
    }

    public void showNoInternetDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setIcon(R.mipmap.icon);
        // With cancelable off, neither back nor a tap outside closes it; only the Ok button does.
        builder.setCancelable(false);
        builder.setMessage("It looks like your Internet connection is off. " + "Please turn it on and try again");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok only closes the dialog and starts nothing else, so any retry is up to the
                // caller.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /** True when every one of the permissions is granted. */
    public boolean hasPermissions(Context context, String[] permissions) {
        // Returns false at the first permission that isn't granted; an empty array never enters
        // the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void initInterstitial(Activity activity) {
        // Only starts the SDK; InterstitialAdManager.initAd is what loads the interstitial itself.
        MobileAds.initialize(activity);
    }

    /** Loads a native ad into the container, which stays empty when none comes. */
    public void loadNativeAd(final Activity activity, final FrameLayout container) {
        AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // The ad view is built in code and holds only a headline TextView, which
                        // is registered as the headline view before the ad is attached to it.
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        TextView headline = new TextView(activity);
                        headline.setText(ad.getHeadline());
                        adView.addView(headline);
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(ad);
                        // Clears the container first, so a second load replaces the earlier ad
                        // instead of stacking a second one under it.
                        container.removeAllViews();
                        container.addView(adView);
                    }
                })
                .build();
        // No failure listener is set, so a failed load leaves the container just as it was.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
