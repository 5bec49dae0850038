// Stand-in for the Google Mobile Ads SDK (play-services-ads, under the app's package name
// com.google.android.gms.xxx): no ad server here, so no ad is ever served.
package com.google.android.gms.xxx;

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
