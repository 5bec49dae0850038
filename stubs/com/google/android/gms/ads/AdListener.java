// Stand-in for the Google Mobile Ads SDK (play-services-ads, com.google.android.gms.ads): no ad
// server here, so no ad is ever served.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad's life; every one is optional.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
