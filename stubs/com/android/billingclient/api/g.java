// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the purchase flow's params: the product (older details in e, or product params in d), the two obfuscated ids (b and c) and the subscription update (f).
package com.android.billingclient.api;

import java.util.List;

public class g {
    final String productId;
    final String accountId;
    final String profileId;

    private g(String productId, String accountId, String profileId) {
        this.productId = productId;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        private String productId;
        private String accountId;
        private String profileId;

        public a e(t skuDetails) {
            this.productId = skuDetails.d();
            return this;
        }

        public a d(List<b_2> productDetailsParams) {
            this.productId = productDetailsParams.get(0).details.b();
            return this;
        }

        public a b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public a c(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /**
         * Ignored here; the billing library keeps these update params for a subscription change.
         */
        public a f(c_2 subscriptionUpdate) {
            return this;
        }

        /**
         * Builds even with no product set; the billing library throws instead.
         */
        public g a() {
            return new g(productId, accountId, profileId);
        }
    }

    public static class b_2 {
        final l details;

        private b_2(l details) {
            this.details = details;
        }

        public static a a() {
            return new a();
        }

        public static class a {
            private l details;

            public a b(l details) {
                this.details = details;
                return this;
            }

            public b_2 a() {
                return new b_2(details);
            }
        }
    }

    public static class c_2 {
        public static a a() {
            return new a();
        }

        public static class a {
            /**
             * Token ignored, unlike the billing library, which keeps it.
             */
            public a b(String oldPurchaseToken) {
                return this;
            }

            public c_2 a() {
                return new c_2();
            }
        }
    }
}
