// Plain stand-in for Google Mobile Ads (ad services are not rebuilt here): loading makes the ad ready, showing closes it at once. No network.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Ignored: no ad service is contacted. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Called synchronously here, unlike the SDK, which calls back later.
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; otherwise the ad is used up and onAdClosed is reported at once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
