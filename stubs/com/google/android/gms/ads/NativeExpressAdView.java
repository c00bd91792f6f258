// Stand-in for the Google Mobile Ads class of this name; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Native ad view that loads nothing, like AdView.
 */
public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
