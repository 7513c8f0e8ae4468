// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the older (sku) details listener.
package com.android.billingclient.api;

public interface v {
    void onSkuDetailsResponse(h billingResult, java.util.List<t> skuDetailsList);
}
