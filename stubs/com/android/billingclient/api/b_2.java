// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the acknowledge request (the purchase's token).
package com.android.billingclient.api;

public class b_2 {
    final String purchaseToken;

    private b_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public b_2 a() {
            return new b_2(purchaseToken);
        }
    }
}
