package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the ads service is not rebuilt here): a request
 * carries nothing, since the stand-in InterstitialAd loads at once.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
