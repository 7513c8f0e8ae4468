// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the owned-purchases listener.
package com.android.billingclient.api;

public interface p {
    void onQueryPurchasesResponse(h billingResult, java.util.List<n> purchases);
}
