// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the product details query: the products asked for, each an id and a type.
package com.android.billingclient.api;

import java.util.List;

public class r {
    final List<b_2> products;

    private r(List<b_2> products) {
        this.products = products;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private List<b_2> products;

        public a b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public r a() {
            return new r(products);
        }
    }

    public static class b_2 {
        final String productId;

        private b_2(String productId) {
            this.productId = productId;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private String productId;

            public a b(String productId) {
                this.productId = productId;
                return this;
            }

            public a c(String productType) {
                return this;
            }

            public b_2 a() {
                return new b_2(productId);
            }
        }
    }
}
