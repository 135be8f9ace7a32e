// Stand-in for Google's ads library, which no registry here serves: the calls the app makes, with
// no ad service behind them.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads here: isLoaded stays false and show does nothing.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The id is dropped here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
