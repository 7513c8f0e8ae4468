// Stand-in for the Play billing client, under the short names that GoogleBillingComponent calls.
// Billing is the store's service, out of reach here: this client plays the store on the device.
// Its catalogue of in-app products is filled by whoever plays the store's console (addProduct);
// a purchase flow is unpaid (cancelled) unless a test's own call sets paying; a paid purchase is
// kept as owned until it is consumed. Every answer comes on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class d_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int FEATURE_NOT_SUPPORTED = -2;

    private static final Map<String, t> catalogue = new LinkedHashMap<>();
    private static final List<n> owned = new ArrayList<>();
    private static final Set<String> unsupportedFeatures = new HashSet<>();
    private static boolean paying = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final q purchasesListener;
    private boolean connected = false;

    private d_2(q purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The store's console: puts an in-app product, its price in micros and currency code, on sale.
     */
    public static synchronized void addProduct(String productId, long priceMicros, String currencyCode) {
        catalogue.put(productId, new t(productId, priceMicros, currencyCode));
    }

    /**
     * Only a test sets this: whether the user pays in the purchase flows that follow.
     */
    public static synchronized void setPaying(boolean pays) {
        paying = pays;
    }

    public static synchronized void setFeatureSupported(String feature, boolean supported) {
        if (supported) {
            unsupportedFeatures.remove(feature);
        } else {
            unsupportedFeatures.add(feature);
        }
    }

    /**
     * Empties the store: no product, no owned purchase, every feature supported, unpaid flows.
     */
    public static synchronized void clearStore() {
        catalogue.clear();
        owned.clear();
        unsupportedFeatures.clear();
        paying = false;
    }

    public static a g(Context context) {
        return new a();
    }

    public static class a {
        private q purchasesListener;

        public a c(q purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        public a b() {
            return this;
        }

        public d_2 a() {
            return new d_2(purchasesListener);
        }
    }

    private void answer(Runnable answer) {
        handler.post(answer);
    }

    private static h result(int responseCode) {
        return new h(responseCode, responseCode == OK ? "" : "Response code " + responseCode);
    }

    /**
     * Connects and answers the listener with OK.
     */
    public void l(final f listener) {
        connected = true;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(OK));
            }
        });
    }

    public boolean e() {
        return connected;
    }

    public void c() {
        connected = false;
    }

    public h d(String feature) {
        boolean known = "fff".equals(feature) || "subscriptions".equals(feature);
        synchronized (d_2.class) {
            return result(known && !unsupportedFeatures.contains(feature) ? OK : FEATURE_NOT_SUPPORTED);
        }
    }

    private static synchronized List<t> findProducts(List<String> productIds) {
        List<t> found = new ArrayList<>();
        for (String productId : productIds) {
            if (catalogue.containsKey(productId)) {
                found.add(catalogue.get(productId));
            }
        }
        return found;
    }

    /**
     * Older details query: one details object for each requested id that the catalogue has.
     */
    public void k(u params, final v listener) {
        final List<t> found = findProducts(params.skus);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(OK), found);
            }
        });
    }

    public void h(r params, final m listener) {
        List<String> productIds = new ArrayList<>();
        for (r.b_2 product : params.products) {
            productIds.add(product.productId);
        }
        final List<l> found = new ArrayList<>();
        for (t details : findProducts(productIds)) {
            found.add(new l(details));
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(OK), found);
            }
        });
    }

    /**
     * Launches the purchase flow: ITEM_UNAVAILABLE for a product that the catalogue lacks, else OK,
     * and the purchases listener then hears the outcome.
     */
    public h f(Activity activity, final g params) {
        final boolean pays;
        synchronized (d_2.class) {
            if (!catalogue.containsKey(params.productId)) {
                return result(ITEM_UNAVAILABLE);
            }
            pays = paying;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (!pays) {
                    purchasesListener.onPurchasesUpdated(result(USER_CANCELED), null);
                    return;
                }
                n purchase = new n(params.productId, params.accountId, params.profileId);
                synchronized (d_2.class) {
                    owned.add(purchase);
                }
                purchasesListener.onPurchasesUpdated(result(OK), Collections.singletonList(purchase));
            }
        });
        return result(OK);
    }

    /**
     * The owned purchases of the type; the catalogue sells in-app products only.
     */
    public void j(String productType, final p listener) {
        final List<n> found = new ArrayList<>();
        if ("inapp".equals(productType)) {
            synchronized (d_2.class) {
                found.addAll(owned);
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(OK), found);
            }
        });
    }

    public void i(s params, p listener) {
        j(params.productType, listener);
    }

    private static synchronized n findOwned(String purchaseToken) {
        for (n purchase : owned) {
            if (purchase.f().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Consumes an owned purchase: it is no longer owned.
     */
    public void b(final i params, final j listener) {
        final n purchase = findOwned(params.purchaseToken);
        synchronized (d_2.class) {
            owned.remove(purchase);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(purchase != null ? OK : ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    public void a(b_2 params, final c_2 listener) {
        final n purchase = findOwned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(purchase != null ? OK : ITEM_NOT_OWNED));
            }
        });
    }
}
