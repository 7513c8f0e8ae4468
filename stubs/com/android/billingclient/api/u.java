// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the older (sku) details query: the product type and ids.
package com.android.billingclient.api;

import java.util.List;

public class u {
    final List<String> skus;

    private u(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus;

        public a c(String skuType) {
            return this;
        }

        public a b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public u a() {
            return new u(skus);
        }
    }
}
