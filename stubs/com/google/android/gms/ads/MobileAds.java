/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service is not rebuilt. It fills
 * no ad: a load tells its listener, where it has one, that it failed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
