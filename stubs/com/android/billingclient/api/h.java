// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: the result of a call: its response code and debug message.
package com.android.billingclient.api;

public class h {
    private final int responseCode;
    private final String debugMessage;

    h(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
