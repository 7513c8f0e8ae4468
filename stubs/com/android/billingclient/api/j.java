// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the consume listener.
package com.android.billingclient.api;

public interface j {
    void onConsumeResponse(h billingResult, String purchaseToken);
}
