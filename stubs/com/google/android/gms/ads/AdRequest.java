// Stand-in for the Google Mobile Ads class of this name; it serves no ad.
package com.google.android.gms.ads;

/**
 * An empty ad request.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
