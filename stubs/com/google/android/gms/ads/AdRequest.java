// Stand-in for the Google Mobile Ads SDK (play-services-ads, com.google.android.gms.ads): no ad
// server here, so no ad is ever served.
package com.google.android.gms.ads;

/**
 * One request for an ad.
 */
public class AdRequest {
    /**
     * The error code of a request that the server answered without an ad.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
