// Stand-in for the Google Mobile Ads SDK (play-services-ads, under the app's package name
// com.google.android.gms.xxx): no ad server here, so no ad is ever served.
package com.google.android.gms.xxx.initialization;

/**
 * Told when MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
