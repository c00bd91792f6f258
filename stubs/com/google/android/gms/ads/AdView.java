// Stand-in for the Google Mobile Ads class of this name; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner view that loads nothing, so it stays as the layout left it (hidden).
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Does nothing, where the real loadAd requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
