// Stand-in for the Play billing library's BillingFlowParams (see BillingClient).
package com.android.blin.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParams = new ArrayList<>();

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParams.clear();
            params.productDetailsParams.addAll(list);
            return this;
        }

        /**
         * Returns the builder's single object, with no check that products were set; the library's
         * build() throws when given no product details.
         */
        public BillingFlowParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
