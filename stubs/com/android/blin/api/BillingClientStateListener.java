// Stand-in for the Play billing library's BillingClientStateListener (see BillingClient).
package com.android.blin.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
