/*
 * Keeps one interstitial per process: initAd loads it, and showAd later shows it and then runs a
 * continuation. The class also builds banner views and answers whether the device is online.
 * showAd shows nothing before initAd has run, or while the ad is still loading or has failed; in
 * those cases it runs the continuation at once, so the caller's flow never waits on the ad.
 */
package com.belbevan.episode;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial shown when the splash ends, the banners, and the network check every screen uses.
 */
public class InterstitialAdManager {

    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    private static InterstitialAdManager instance;
    /**
     * Null until the first initAd, and replaced by each later one.
     */
    private InterstitialAd interstitialAd;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /** True when there is an active, connected network. */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public void initAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        // The load finishes asynchronously; showAd only checks isLoaded and never waits for it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the interstitial when one is loaded and runs onClosed after it; else runs it at once. */
    public void showAd(Activity activity, final Runnable onClosed) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The listener is set at show time, so the close runs this call's onClosed; a later
            // showAd replaces it.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    onClosed.run();
                }
            });
            interstitialAd.show();
        } else {
            onClosed.run();
        }
    }

    public View createBannerView(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        // The banner starts loading right away, so the caller only has to add the returned view to
        // a layout.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
