// Plain stand-in for Google Mobile Ads (ad services are not rebuilt here): ad event callbacks, all empty.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
