/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service is not rebuilt. It fills
 * no ad: a load tells its listener, where it has one, that it failed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that stays empty. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Loads nothing, where the library would request a banner and show it.
     */
    public void loadAd(AdRequest request) {
    }
}
