// Stand-in for the Play billing library's QueryPurchasesParams (see BillingClient).
package com.android.blin.api;

public class QueryPurchasesParams {
    String productType;

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Lacks the library's check that a product type is set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
