// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the listener that hears each purchase flow's outcome.
package com.android.billingclient.api;

public interface q {
    void onPurchasesUpdated(h billingResult, java.util.List<n> purchases);
}
