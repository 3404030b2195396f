/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service is not rebuilt. It fills
 * no ad: a load tells its listener, where it has one, that it failed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads: none comes. */
public class AdLoader {

    /**
     * Sends nothing, unlike Google Mobile Ads, so no native ad listener is ever called.
     */
    public void loadAd(AdRequest request) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
