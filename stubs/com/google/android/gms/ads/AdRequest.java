// Stand-in for Google's ads library, which no registry here serves: the calls the app makes, with
// no ad service behind them.
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing, since no ad service is asked.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * The device id is dropped here.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
