// Stand-in for the Play billing library's PurchasesUpdatedListener (see BillingClient; the
// stand-in never calls it, as no purchase flow completes).
package com.android.blin.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
