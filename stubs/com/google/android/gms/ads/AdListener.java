// Stand-in for the Google Mobile Ads class of this name; it serves no ad.
package com.google.android.gms.ads;

/**
 * Ad callbacks; never called, as no ad loads.
 */
public class AdListener {
    public void onAdLoaded() {
    }
}
