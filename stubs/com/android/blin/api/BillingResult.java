// Stand-in for the Play billing library's BillingResult (see BillingClient).
package com.android.blin.api;

/**
 * Keeps only a response code; the library's result also carries a debug message.
 */
public class BillingResult {
    private int responseCode;

    public static class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }
}
