// Stand-in for the Google Mobile Ads SDK (play-services-ads, com.google.android.gms.ads): no ad
// server here, so no ad is ever served.
package com.google.android.gms.ads;

/**
 * Why an ad request failed: a code, a message and the domain that set them.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
