// Stand-in for the ad SDK's interstitial: it shows nothing. A load makes it ready at once; showing
// it counts the show, and it closes at once, telling the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    private AdListener listener;
    private boolean loaded;
    /** How many times an interstitial was shown. */
    public int shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded one, which closes at once. */
    public void show() {
        // Unlike the SDK, this counts a show and closes even when nothing was loaded.
        loaded = false;
        shown++;
        if (listener != null) listener.onAdClosed();
    }
}
