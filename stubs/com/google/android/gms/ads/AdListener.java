package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: InterstitialAd calls it when its ad has loaded and
 * when the shown ad is closed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
