// Stand-in for the Play billing library's ProductDetailsResponseListener (see BillingClient).
package com.android.blin.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
