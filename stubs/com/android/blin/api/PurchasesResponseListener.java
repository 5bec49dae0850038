// Stand-in for the Play billing library's PurchasesResponseListener (see BillingClient).
package com.android.blin.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
