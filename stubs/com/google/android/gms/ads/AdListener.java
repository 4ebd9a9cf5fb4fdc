// Stand-in for the ad SDK's listener: onAdClosed() is called when an ad is closed; onAdLoaded() is
// never called here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
