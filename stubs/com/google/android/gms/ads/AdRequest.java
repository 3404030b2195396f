/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service is not rebuilt. It fills
 * no ad: a load tells its listener, where it has one, that it failed.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
