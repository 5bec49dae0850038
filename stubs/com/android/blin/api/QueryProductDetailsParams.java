// Stand-in for the Play billing library's QueryProductDetailsParams (see BillingClient).
package com.android.blin.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products = new ArrayList<>();

    public static class Product {
        String productId;
        String productType;

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            public Product build() {
                return product;
            }
        }

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            params.products.clear();
            params.products.addAll(productList);
            return this;
        }

        /**
         * Accepts an empty product list, which the billing library's build rejects with
         * IllegalArgumentException.
         */
        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
