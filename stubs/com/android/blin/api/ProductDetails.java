// Stand-in for the Play billing library's ProductDetails (see BillingClient): the product id asked
// for, nothing more.
package com.android.blin.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
