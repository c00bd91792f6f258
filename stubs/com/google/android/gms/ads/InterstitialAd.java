// Stand-in for the Google Mobile Ads class of this name; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad that never loads, so it is never shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false; the real one turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
