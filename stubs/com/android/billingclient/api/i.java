// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the consume request (the purchase's token).
package com.android.billingclient.api;

public class i {
    final String purchaseToken;

    private i(String purchaseToken) {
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

        public i a() {
            return new i(purchaseToken);
        }
    }
}
