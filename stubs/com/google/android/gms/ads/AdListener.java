package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad listener: callbacks with nothing to do by default. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
