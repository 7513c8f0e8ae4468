// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the product details listener.
package com.android.billingclient.api;

public interface m {
    void onProductDetailsResponse(h billingResult, java.util.List<l> productDetailsList);
}
