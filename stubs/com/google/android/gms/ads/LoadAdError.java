// Stand-in for the Google Mobile Ads SDK (play-services-ads, com.google.android.gms.ads): no ad
// server here, so no ad is ever served.
package com.google.android.gms.ads;

/**
 * The error of an ad load.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
