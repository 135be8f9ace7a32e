// Stand-in for Google's ads library, which no registry here serves: the calls the app makes, with
// no ad service behind them.
package com.google.android.gms.ads;

/**
 * Told when an ad loads; with no ad service here, that never happens.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
