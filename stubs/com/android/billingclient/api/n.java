// Stand-in for the Play billing library, under the short names that GoogleBillingComponent calls: a purchase: its product, state, token, JSON text and the two obfuscated ids that the flow carried (a).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class n {
    private final String productId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String originalJson;
    private final a accountIdentifiers;
    boolean acknowledged = false;

    n(String productId, String accountId, String profileId) {
        this.productId = productId;
        this.accountIdentifiers = new a(accountId, profileId);
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", purchaseToken);
            json.put("obfuscatedAccountId", accountId);
            json.put("obfuscatedProfileId", profileId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
    }

    public a a() {
        return accountIdentifiers;
    }

    public String b() {
        return "";
    }

    public String c() {
        return originalJson;
    }

    public List<String> d() {
        return Collections.singletonList(productId);
    }

    /**
     * 1: purchased.
     */
    public int e() {
        return 1;
    }

    public String f() {
        return purchaseToken;
    }

    /**
     * No store key signs here, so the signature is empty.
     */
    public String g() {
        return "";
    }

    public List<String> h() {
        return d();
    }

    public boolean i() {
        return acknowledged;
    }

    public static class a {
        private final String accountId;
        private final String profileId;

        a(String accountId, String profileId) {
            this.accountId = accountId;
            this.profileId = profileId;
        }

        public String a() {
            return accountId;
        }

        public String b() {
            return profileId;
        }
    }
}
