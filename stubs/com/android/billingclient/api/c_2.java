// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the acknowledge listener.
package com.android.billingclient.api;

public interface c_2 {
    void onAcknowledgePurchaseResponse(h billingResult);
}
