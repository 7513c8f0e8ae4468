// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the older (sku) details of an in-app product: its id, its price formatted for its currency, in micros, and its currency code.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class t {
    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String currencyCode;

    t(String sku, long priceMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        this.sku = sku;
        this.price = format.format(priceMicros / 1000000.0d);
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public String a() {
        return price;
    }

    public long b() {
        return priceMicros;
    }

    public String c() {
        return currencyCode;
    }

    public String d() {
        return sku;
    }
}
