// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the details of an in-app product, with its one-time offer (a).
package com.android.billingclient.api;

public class l {
    private final String productId;
    private final a offer;

    l(t details) {
        this.productId = details.d();
        this.offer = new a(details);
    }

    public a a() {
        return offer;
    }

    public String b() {
        return productId;
    }

    public static class a {
        private final t details;

        a(t details) {
            this.details = details;
        }

        public String a() {
            return details.a();
        }

        public long b() {
            return details.b();
        }

        public String c() {
            return details.c();
        }
    }
}
