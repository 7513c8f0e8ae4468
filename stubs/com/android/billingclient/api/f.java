// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the connection listener.
package com.android.billingclient.api;

public interface f {
    void onBillingSetupFinished(h billingResult);

    void onBillingServiceDisconnected();
}
