/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service is not rebuilt. It fills
 * no ad: a load tells its listener, where it has one, that it failed.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that is never loaded. */
public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once with no fill, inside this call, where the library loads in the background.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
