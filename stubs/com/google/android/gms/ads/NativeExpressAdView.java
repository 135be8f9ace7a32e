// Stand-in for Google's ads library, which no registry here serves: the calls the app makes, with
// no ad service behind them.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view where an ad would show; no ad ever loads, so its listener is never told.
 */
public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
