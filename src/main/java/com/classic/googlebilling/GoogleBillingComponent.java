/*
 * Drives Google Play purchases through mBillingClient, which onCreate or startSetup builds with
 * purchasesUpdatedListener attached, and sends results to GoogleBillingJavaBridge as strings or
 * JSON text. startSetup hands billingClientStateListener to the client, and setupOnJs receives the
 * support flag. loadingGoods then queries prices and owned purchases, caching details per sku in
 * mSkuDetailsLiveDataMap or mProductDetailsLiveDataMap; productDetailsSupported is re-checked at
 * each decision point to choose between an older and a V5 request style. recharge needs a
 * successful load first, because it launches a purchase only for skus found in those caches, and
 * purchasesUpdatedListener turns the outcome into JSON for rechargeOnJs, while consume finishes a
 * purchase by its token. Flags such as isRecharging, isSetuping, isLoadingGoods and
 * billingFlowInProcess keep operations from overlapping, and failed connections or detail queries
 * are retried with delays that double up to 15 minutes.
 */
package com.classic.googlebilling;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.p;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.s;
import com.android.billingclient.api.t;
import com.android.billingclient.api.u;
import com.android.billingclient.api.v;
import com.classic.common.ActivityBase;
import com.classic.common.Component;
import com.classic.common.LoggerUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing component.
 */
public class GoogleBillingComponent extends Component {

	private String base64EncodedPublicKey = "";

	/**
	 * isSetuped and isSetuping gate startSetup: isSetuping makes repeated calls do nothing while a
	 * connection request is pending, and once isSetuped is true startSetup only re-reports
	 * isSupported. isSetuped also becomes true when onBillingServiceDisconnected runs out of
	 * retries, and in that case isSupported is false.
	 */
	private boolean isSetuped = false;
	private boolean isSetuping = false;
	/**
	 * Becomes true only in onBillingSetupFinished on a zero code; onResume refreshes owned
	 * purchases only while it is true.
	 */
	private boolean isSupported = false;
	/**
	 * True from the moment a details query is sent until its response arrives.
	 * retryQuerySkuDetailsWithExponentialBackoff returns without scheduling while this is set, so
	 * both response listeners clear it before asking for a retry.
	 */
	private boolean isLoadingGoods = false;
	/**
	 * Makes recharge ignore new requests while a purchase is running. It is cleared at the start
	 * of every purchasesUpdatedListener callback, and also where a sku has no cached details or
	 * subscriptions are unsupported.
	 */
	private boolean isRecharging = false;
	/**
	 * Set by continueConsume and cleared by both the consume and the acknowledge listener, or when
	 * the request JSON fails to parse.
	 */
	private boolean isConsuming = false;
	/**
	 * Set when a purchase launch returns a zero code; while it is true, onResume skips the
	 * owned-purchase refresh. purchasesUpdatedListener clears it on every outcome except a zero
	 * code that arrives with a non-null list.
	 */
	private boolean billingFlowInProcess = false;
	private static String TAG = GoogleBillingComponent.class.getSimpleName();

	/**
	 * Comma-split sku ids from the last older-style loadingGoods call. The no-argument
	 * querySkuDetailsAsync dereferences it without a null check and reuses it on retries, so the
	 * String overload has to run first.
	 */
	private List<String> mSkuList = null;

	private List<String> mSubsSkuList = null;
	/**
	 * Sku id to details cache filled by skuDetailsResponseListener. rechargeV4 and rechargeSubs
	 * report failure codes -2 and -1 when a sku is missing from it.
	 */
	private Map<String, t> mSkuDetailsLiveDataMap = new HashMap<String, t>();
	/**
	 * Consume requests in the JSON form continueConsume parses; consumeAfterConnectSuccess replays
	 * them and then empties the list.
	 */
	private List<String> mConsumeList = null;
	/**
	 * Sku of the latest purchase attempt, recorded before the payloads are built.
	 */
	private String rechargingSku = "";

	private final String SKU_INFINITE_GAS_MONTHLY = "";
	private final String SKU_INFINITE_GAS_MONTHLY_TRY = "";

	/**
	 * Reconnect backoff: retryBillingServiceConnectionWithExponentialBackoff doubles
	 * reconnectMilliseconds after each scheduled attempt, up to the cap, and a successful setup
	 * resets it. Starting at 1000 ms the waits are 1 s, 2 s, 4 s … 512 s; the next doubling (1024
	 * s) exceeds 900 s, so the wait stays at 900 s from then on.
	 */
	private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
	private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L;//15 mins
	private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
	/**
	 * Immediate reconnects that onBillingServiceDisconnected tries before falling back to the
	 * delayed retry. The post-decrement test lets the values 3, 2 and 1 pass, which gives three
	 * attempts. startSetup resets it to 3.
	 */
	private int retryTime = 3;

	/**
	 * Same doubling scheme for detail-query retries, 1 s up to 15 min. A successful details
	 * response or setQuerySkuDetailsMilliseconds puts it back to 1 s.
	 */
	private static final long QUERY_SKU_DETAILS_TIMER_START_MILLISECONDS = 1000L;
	private static final long QUERY_SKU_DETAILS_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L;
	private long querySkuDetailsMilliseconds = QUERY_SKU_DETAILS_TIMER_START_MILLISECONDS;
	private boolean isDebug = false;
	/**
	 * Built in onCreate, or in startSetup if still null, each time with purchasesUpdatedListener
	 * attached. Most methods here first require it non-null and e() true before calling into it.
	 */
	private d_2 mBillingClient;

	/**
	 * Only stores the arguments; the client itself is created later, in onCreate or startSetup.
	 */
	public GoogleBillingComponent(String key, boolean debug) {
		this.base64EncodedPublicKey = key;
		this.isDebug = debug;
	}

	/**
	 * Rebuilds a JSON object with type, placeType, toUid and slotName from the comma forms
	 * getPayloadData produces. The field count picks the layout: "3" gives placeType 3; "3,s1"
	 * gives placeType 3 and slotName s1; four fields fill all keys in order; any other count sets
	 * placeType to the number 1 with the rest empty. String.split drops trailing empty fields, so
	 * "gift,3,," counts as two fields. A null payload throws at the first log line.
	 */
	private String changePayloadData(String payload) {
		LoggerUtil.d(TAG, "changePayloadData payload:" + payload + ",length:" + payload.length());
		JSONObject jsonObj = new JSONObject();
		// If a put below fails, this "{}" text is what gets returned.
		String json = jsonObj.toString();
		LoggerUtil.d(TAG, "changePayloadData before json:" + json);
		try {
			String[] strArr = payload.split(",");
			int strArrLen = strArr.length;
			LoggerUtil.d(TAG, "changePayloadData strArrLen:" + strArrLen);
			switch (strArrLen) {
				case 1:
					jsonObj.put("type", "");
					jsonObj.put("placeType", strArr[0]);
					jsonObj.put("toUid", "");
					jsonObj.put("slotName", "");
					break;
				case 2:
					jsonObj.put("type", "");
					jsonObj.put("placeType", strArr[0]);
					jsonObj.put("toUid", "");
					jsonObj.put("slotName", strArr[1]);
					break;
				case 4:
					jsonObj.put("type", strArr[0]);
					jsonObj.put("placeType", strArr[1]);
					jsonObj.put("toUid", strArr[2]);
					jsonObj.put("slotName", strArr[3]);
					break;
				default:
					jsonObj.put("type", "");
					jsonObj.put("placeType", 1);
					jsonObj.put("toUid", "");
					jsonObj.put("slotName", "");
					break;
			}
			json = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoggerUtil.d(TAG, "changePayloadData after json:" + json);
		return json;
	}

	/**
	 * Sends every queued request through continueConsume and clears the list only after the loop,
	 * because removing entries while the for-each runs would throw
	 * ConcurrentModificationException.
	 */
	private void consumeAfterConnectSuccess() {
		LoggerUtil.d(TAG, "consumeAfterConnectSuccess");
		if (null != mConsumeList && mConsumeList.size() > 0) {
			LoggerUtil.d(TAG, "consumeAfterConnectSuccess before mConsumeList size:" + mConsumeList.size());
			for (String sku : mConsumeList) {
				continueConsume(sku);
			}
			LoggerUtil.d(TAG, "consumeAfterConnectSuccess mConsumeList clear.");
			mConsumeList.clear();
			LoggerUtil.d(TAG, "consumeAfterConnectSuccess after mConsumeList size:" + mConsumeList.size());
		}
	}

	/**
	 * Parses a request carrying sku and purchaseToken; an empty token only logs and returns. When
	 * checkSubs accepts the sku, the token goes to mBillingClient.a with
	 * acknowledgePurchaseResponseListener; otherwise it goes to mBillingClient.b with
	 * consumeResponseListener. Both listeners report success through consumeOnJs.
	 */
	private void continueConsume(String skuDataStr) {
		LoggerUtil.d(TAG, "continueConsume skuData:" + skuDataStr);
		// Set before parsing, so the flag covers the whole request; the JSON-failure branch below
		// resets it.
		isConsuming = true;

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(skuDataStr);
			final String sku = jsonObj.optString("sku");
			final String purchaseToken = jsonObj.optString("purchaseToken");
			if (purchaseToken == null || purchaseToken.equals("")) {
				LoggerUtil.e(TAG, "Can't consume " + sku + ". No token.");
				return;
			}
			LoggerUtil.i(TAG, "consume sku:" + sku);

			boolean isSubs = checkSubs(sku);
			if (isSubs) {
				LoggerUtil.i(TAG, "acknowledgePurchase consume sku:" + sku);
				b_2.a builder = b_2.b();
				builder.b(purchaseToken);
				b_2 acknowledgePurchaseParams = builder.a();
				mBillingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
			} else {
				i.a builder = i.b();
				builder.b(purchaseToken);
				i consumeParams = builder.a();
				mBillingClient.b(consumeParams, consumeResponseListener);
			}
		} catch (JSONException e) {
			isConsuming = false;
			e.printStackTrace();
		}
	}

	/**
	 * Packs the request into a comma string of at most 64 characters by dropping fields in stages:
	 * type,placeType,toUid,slotName; then placeType,slotName; then placeType alone, which is not
	 * measured again. For example, type "gift", placeType "3", a 70-character toUid and slotName
	 * "s1" give 80 characters, so the result is "3,s1". Missing keys become empty strings through
	 * optString.
	 */
	private String getPayloadData(JSONObject jsonObj, final String sku) throws JSONException {
		String payload = jsonObj.toString();
		LoggerUtil.d(TAG, "getPayloadData sku:" + sku + ",payload:" + payload + ",length:" + payload.length());

		payload = jsonObj.optString("type") + ",";
		payload += jsonObj.optString("placeType") + ",";
		payload += jsonObj.optString("toUid") + ",";
		payload += jsonObj.optString("slotName");
		LoggerUtil.d(TAG, "2 getPayloadData sku:" + sku + ",payload:" + payload + ",length:" + payload.length());
		if (payload.length() > 64) {
			payload = jsonObj.optString("placeType") + ",";
			payload += jsonObj.optString("slotName");
			LoggerUtil.d(TAG, "3 getPayloadData sku:" + sku + ",payload:" + payload + ",length:" + payload.length());
			if (payload.length() > 64) {
				payload = jsonObj.optString("placeType");
				LoggerUtil.d(TAG, "4 getPayloadData sku:" + sku + ",payload:" + payload + ",length:" + payload.length());
			}
		}

		return payload;
	}

	/**
	 * Turns the micros amount into a two-decimal double by formatting with "#.00" and parsing
	 * back: 4990000 gives 4.99 and 1234567 gives 1.23. A null productDetails.a().c() or any
	 * exception inside the try returns 0.0.
	 */
	private double getProductDetailsPriceData(l productDetails) {
		double priceData = 0.0d;
		if (productDetails.a().c() != null) {
			try {
				long priceMicros = productDetails.a().b();
				DecimalFormat df = new DecimalFormat("#.00");
				priceData = Double.parseDouble(df.format(priceMicros / 1000000.0D));
			} catch (Exception e) {
				Log.e(l.class.getSimpleName(), e.getMessage(), e);
			}
		}

		return priceData;
	}

	private String getProductDetailsPriceSymbol(l productDetails) {
		return productDetails.a().a();
	}

	/**
	 * Passes the code string to Currency.getInstance; a null code, or an unknown one (getInstance
	 * throws IllegalArgumentException), leaves "". getSymbol depends on the default locale, so
	 * "USD" may come out as "$" or "US$".
	 */
	private String getProductDetailsSymbol(l productDetails) {
		String symbol = "";
		String code = productDetails.a().c();
		if (code != null) {
			try {
				symbol = Currency.getInstance(code).getSymbol();
			} catch (Exception e) {
				Log.e(l.class.getSimpleName(), e.getMessage(), e);
			}
		}

		return symbol;
	}

	/**
	 * Returns the whole request JSON as text unless it is longer than 64 characters. In that case
	 * it keeps only uid and toUid in a new object, such as {"uid":"42","toUid":"7"}, and that
	 * shorter form is not measured again.
	 */
	private String getServerPayloadData(JSONObject jsonObj, final String sku) throws JSONException {
		String payload = jsonObj.toString();
		LoggerUtil.d(TAG, "getServerPayloadData sku:" + sku + ",payload:" + payload + ",length:" + payload.length());

		if (payload.length() > 64) {
			JSONObject shortJsonObj = new JSONObject();
			shortJsonObj.put("uid", jsonObj.optString("uid"));
			shortJsonObj.put("toUid", jsonObj.optString("toUid"));
			payload = shortJsonObj.toString();
			LoggerUtil.d(TAG, "2 getServerPayloadData sku:" + sku + ",payload:" + payload + ",length:" + payload.length());
		}

		return payload;
	}

	/**
	 * Same micros-to-two-decimals conversion as getProductDetailsPriceData, but applied to
	 * skuDetails.b() and guarded by skuDetails.c().
	 */
	private double getSkuDetailsPriceData(final t skuDetails) {
		double priceData = 0;
		if (null != skuDetails.c()) {
			try {
				long priceMicros = skuDetails.b();
				DecimalFormat df = new DecimalFormat("#.00");
				priceData = Double.parseDouble(df.format(priceMicros / 1000000.0D));
			} catch (Exception e) {
				Log.e(t.class.getSimpleName(), e.getMessage(), e);
			}
		}

		return priceData;
	}

	/**
	 * Older-style counterpart of getProductDetailsSymbol; it returns "" when skuDetails.c() is
	 * null or not a known currency code.
	 */
	private String getSkuDetailsSymbol(final t skuDetails) {
		String symbol = "";
		if (null != skuDetails.c()) {
			try {
				String code = skuDetails.c();
				symbol = Currency.getInstance(code).getSymbol();
			} catch (Exception e) {
				Log.e(t.class.getSimpleName(), e.getMessage(), e);
			}
		}

		return symbol;
	}

	void handlerSubs() {

	}

	void afterRechargeSubs(n purchase) {

	}

	/**
	 * Builds one JSON message for each sku of each entry whose e() equals 1. The message holds
	 * sku, originalJson, the signature, the payload rebuilt by changePayloadData, and
	 * purchaseToken. Messages go to deliveryOnJs for refresh queries and to rechargeOnJs for
	 * purchase callbacks. When checkSubs accepts the sku, an entry whose i() is true is skipped. A
	 * null list is only logged.
	 */
	private void processPurchases(List<n> purchases, boolean isQueryPurchase) {
		if (purchases != null) {
			LoggerUtil.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)," + "isQueryPurchase:" + isQueryPurchase);
			for (n purchase : purchases) {
				final int purchaseState = purchase.e();
				LoggerUtil.d(TAG, "purchaseState: " + purchaseState + ",PENDING: 2, PURCHASED:1, UNSPECIFIED_STATE: 0");
				// 1 = PURCHASED
				if (purchaseState != 1) {
					continue;
				}
				for (String sku : purchase.h()) {
					LoggerUtil.d(TAG, "sku: " + sku);
					boolean isSubs = checkSubs(sku);
					if (isSubs) {
						boolean isAcknowledged = purchase.i();
						if (isAcknowledged) {
							LoggerUtil.d(TAG, "sku: " + sku + ",isAcknowledged.");
							continue;
						}
					}
					JSONObject obj = new JSONObject();
					try {
						LoggerUtil.d(TAG, "Query inventory already own sku:" + sku + ",getObfuscatedAccountId:" + purchase.a().a());
						LoggerUtil.d(TAG, "Query inventory already own sku:" + sku + ",getObfuscatedProfileId:" + purchase.a().b());
						LoggerUtil.d(TAG, "Query inventory already own sku:" + sku + ",getDeveloperPayload:" + purchase.b());
						obj.put("sku", sku);
						obj.put("originalJson", purchase.c());
						// URLEncoder percent-escapes the signature, so "+" travels as %2B, "/" as
						// %2F and "=" as %3D. A JSON or encoding failure is only printed, and the
						// partly filled obj is still sent below.
						obj.put("signature", URLEncoder.encode(purchase.g(), "UTF-8"));
						obj.put("payload", changePayloadData(purchase.a().b()));
						obj.put("purchaseToken", purchase.f());
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					LoggerUtil.d(TAG, "jsonObj: " + obj.toString());
					if (isQueryPurchase) {
						GoogleBillingJavaBridge.deliveryOnJs(obj.toString());
					} else {
						GoogleBillingJavaBridge.rechargeOnJs(obj.toString());
					}
				}
			}
		} else {
			LoggerUtil.d(TAG, "processPurchases: with no purchases");
		}
	}

	/**
	 * Differs from processPurchases in two ways: it reads skus from purchase.d(), and it has no
	 * i() check. Every entry whose e() is 1 is therefore forwarded for each of its skus.
	 */
	private void processPurchasesV5(List<n> purchases, boolean isQueryPurchase) {
		if (purchases != null) {
			LoggerUtil.d(TAG, "processPurchasesV5 processPurchases: " + purchases.size() + " purchase(s)," + "isQueryPurchase:" + isQueryPurchase);
			for (n purchase : purchases) {
				final int purchaseState = purchase.e();
				LoggerUtil.d(TAG, "processPurchasesV5 purchaseState: " + purchaseState + ",PENDING: 2, PURCHASED:1, UNSPECIFIED_STATE: 0");
				// 1 = PURCHASED
				if (purchaseState != 1) {
					continue;
				}
				for (String sku : purchase.d()) {
					LoggerUtil.d(TAG, "processPurchasesV5 sku: " + sku);
					JSONObject obj = new JSONObject();
					try {
						LoggerUtil.d(TAG, "Query inventory already own sku:" + sku + ",getObfuscatedAccountId:" + purchase.a().a());
						LoggerUtil.d(TAG, "Query inventory already own sku:" + sku + ",getObfuscatedProfileId:" + purchase.a().b());
						LoggerUtil.d(TAG, "Query inventory already own sku:" + sku + ",getDeveloperPayload:" + purchase.b());
						obj.put("sku", sku);
						obj.put("originalJson", purchase.c());
						obj.put("signature", URLEncoder.encode(purchase.g(), "UTF-8"));
						obj.put("payload", changePayloadData(purchase.a().b()));
						obj.put("purchaseToken", purchase.f());
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					LoggerUtil.d(TAG, "jsonObj: " + obj.toString());
					if (isQueryPurchase) {
						GoogleBillingJavaBridge.deliveryOnJs(obj.toString());
					} else {
						GoogleBillingJavaBridge.rechargeOnJs(obj.toString());
					}
				}
			}
		} else {
			LoggerUtil.d(TAG, "processPurchases: with no purchases");
		}
	}

	/**
	 * Selects the request style used throughout. It returns true only when the client exists, e()
	 * is true and d("fff") yields a zero b(). The result is not cached, so whenever e() is false
	 * every caller takes the older path.
	 */
	private boolean productDetailsSupported() {
		if (mBillingClient != null && mBillingClient.e()) {
			h featureResult = mBillingClient.d("fff");
			return featureResult.b() == 0;
		}
		return false;
	}

	/**
	 * Older-style entry point. It replaces mSkuList with the comma-split goods (for example, "a,b"
	 * becomes [a, b]) and then runs the query. Arrays.asList returns a fixed-size list backed by
	 * the split array.
	 */
	private void querySkuDetailsAsync(String goods) {
		LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync goods:" + goods);
		mSkuList = Arrays.asList(goods.split(","));// "sku1","sku2",...
		mSubsSkuList = new ArrayList<>();
		mSubsSkuList.add("");
		mSubsSkuList.add("");
		querySkuDetailsAsync();
	}

	/**
	 * Query entries built by the three-argument querySkuDetailsAsyncV5; the no-argument overload
	 * re-sends mProductList on every retry.
	 */
	private List<r.b_2> mProductList = null;
	private List<r.b_2> mSubsProductList = null;
	/**
	 * V5 cache from the id taken from b() to details, filled by productDetailsResponseListener and
	 * read by rechargeV5 and rechargeSubsV5.
	 */
	private final Map<String, l> mProductDetailsLiveDataMap = new HashMap<String, l>();

	/**
	 * Builds one "inapp" entry per comma-separated id, so "c1,c2" yields two entries. It also
	 * builds one "subs" entry for each of the two subscription arguments, then starts the query.
	 * loadingGoods passes empty strings for both subscription ids.
	 */
	private void querySkuDetailsAsyncV5(String skuJson, String beforeBuySubsSku, String futureSubsSku) {
		LoggerUtil.i(TAG, "querySkuDetailsAsyncV5 goods:" + skuJson);

		List<String> iapItemSkus = Arrays.asList(skuJson.split(","));
		List<String> subsItemSkus = new ArrayList<>();
		subsItemSkus.add(beforeBuySubsSku);
		subsItemSkus.add(futureSubsSku);
		mProductList = new ArrayList<>();
		for (int i = 0; i < iapItemSkus.size(); ++i) {
			mProductList.add(r.b_2.a().b(iapItemSkus.get(i)).c("inapp").a());
		}
		mSubsProductList = new ArrayList<>();
		for (int i = 0; i < subsItemSkus.size(); ++i) {
			mSubsProductList.add(r.b_2.a().b(subsItemSkus.get(i)).c("subs").a());
		}
		querySkuDetailsAsyncV5();
	}

	/**
	 * Older-style purchase start. A skuData that cannot be parsed is only printed, and
	 * isRecharging stays unset. When checkSubs accepts the sku, subscriptionsSupported must hold
	 * and rechargeSubs takes over. Any other sku must already be in mSkuDetailsLiveDataMap from
	 * loadingGoods, or rechargeOnJsFailed receives code -2. A zero launch result sets
	 * billingFlowInProcess; a non-zero one is only logged.
	 */
	private void rechargeV4(String skuData) {
		JSONObject jsonObj = null;
		try {
			LoggerUtil.d(TAG, "recharge skuData:" + skuData);
			jsonObj = new JSONObject(skuData);
			final String sku = jsonObj.optString("sku");
			rechargingSku = sku;
			LoggerUtil.d(TAG, "recharge rechargingSku 1 :" + isRecharging);
			String payload = getServerPayloadData(jsonObj, sku);
			String payloadStr = getPayloadData(jsonObj, sku);

			isRecharging = true;
			boolean isSubs = checkSubs(sku);
			if (isSubs) {
				boolean subsSupported = subscriptionsSupported();
				if (!subsSupported) {
					isRecharging = false;
					complain("Subscriptions not supported on your device yet. Sorry!");
					return;
				}
				// The argument order is (sku, comma payload, JSON payload). rechargeSubs then
				// passes the JSON to b and the comma form to c, which matches the calls below.
				rechargeSubs(sku, payloadStr, payload);
			} else {
				t skuDetails = this.mSkuDetailsLiveDataMap.get(sku);
				if (skuDetails == null) {
					isRecharging = false;
					GoogleBillingJavaBridge.rechargeOnJsFailed("Inapp_SkuDetailsNullException_" + sku, -2);
					LoggerUtil.e(TAG, "SkuDetails not found for: " + sku);
					return;
				} else {
					LoggerUtil.d(TAG, "recharge skuDetails sku:" + skuDetails.d() + ",sku:" + sku);
					g.a builder = g.a();
					builder.e(skuDetails);
					// The server JSON from getServerPayloadData goes to b and the comma string
					// from getPayloadData goes to c; changePayloadData later parses the comma
					// layouts back.
					builder.b(payload);
					builder.c(payloadStr);
					h billingResult = this.mBillingClient.f(ActivityBase.getContext(), builder.a());
					if (billingResult.b() == 0) {
						billingFlowInProcess = true;
						Log.e(TAG, "Billing Success.");
					} else {
						Log.e(TAG, "Billing failed: + " + billingResult.a());
					}
				}
			}

			Log.d(TAG, "recharge rechargingSku 2 :" + isRecharging);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same gate as productDetailsSupported, but it passes "subscriptions" to d.
	 */
	private boolean subscriptionsSupported() {
		if (mBillingClient != null && mBillingClient.e()) {
			h featureResult = mBillingClient.d("subscriptions");
			return featureResult.b() == 0;
		}
		return false;
	}

	/**
	 * Shows a one-button dialog on ActivityBase.getContext(); because the OK listener is null, the
	 * button only closes the dialog.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(ActivityBase.getContext());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		LoggerUtil.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	boolean checkSubs(String sku) {
		boolean ret = false;
		if ("".equals(sku)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Logs the message at error level, then shows it in a dialog with the prefix "Error: ".
	 */
	void complain(String message) {
		LoggerUtil.e(TAG, "**** GoolgePay Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Forwards to continueConsume only when the client exists and e() is true. Otherwise the
	 * request is logged and dropped, not added to mConsumeList.
	 */
	void consume(String skuData) {
		if (null != mBillingClient && mBillingClient.e()) {
			continueConsume(skuData);
		} else {
			LoggerUtil.d(TAG, "consume not mBillingClient.isReady");
		}
	}

	void dispose() {
		LoggerUtil.d(TAG, "dispose");
	}

	public Boolean getRecharging() {
		return isRecharging;
	}

	@Override
	public void init() {
		ActivityBase.getContext().attach(this);
	}

	boolean isSetuped() {
		return isSetuped;
	}

	boolean isSupported() {
		return isSupported;
	}

	/**
	 * Takes comma-separated ids such as "coin_100,coin_500". One productDetailsSupported check
	 * picks the style for both the price query and the owned-purchase refresh. Neither waits for
	 * the other: details arrive in productDetailsResponseListener or skuDetailsResponseListener,
	 * and owned purchases in purchasesResponseListener.
	 */
	void loadingGoods(String goods) {
		LoggerUtil.d(TAG, "loading goods:" + goods);
		if (productDetailsSupported()) {
			querySkuDetailsAsyncV5(goods, "", "");
			LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync.");
			refreshPurchasesAsyncV5();
		} else {
			querySkuDetailsAsync(goods);
			LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync.");
			refreshPurchasesAsync();
		}
	}

	/**
	 * Builds a fresh client for this activity with purchasesUpdatedListener attached.
	 * billingClientStateListener is not passed here; startSetup later hands it to
	 * mBillingClient.l.
	 */
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		d_2.a builder = d_2.g(activity);
		builder.c(purchasesUpdatedListener);
		builder.b();
		mBillingClient = builder.a();
	}

	/**
	 * mBillingClient is dereferenced without a null check, so onCreate or startSetup must have set
	 * it; c() is called only while e() is true.
	 */
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		if (mBillingClient.e()) {
			LoggerUtil.d(TAG, "BillingClient can only be used once -- closing connection");
			mBillingClient.c();
		}
	}

	/**
	 * Refreshes owned purchases on every resume, but only after a successful setup and only when
	 * no purchase flow is marked in progress; the results go to deliveryOnJs.
	 */
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		if (isSupported && !billingFlowInProcess) {
			LoggerUtil.i(TAG, "onResume refreshPurchasesAsync.");
			if (productDetailsSupported()) {
				refreshPurchasesAsyncV5();
			} else {
				refreshPurchasesAsync();
			}
		}
	}

	/**
	 * Starts a Google Play purchase for the sku in the given JSON data.
	 */
	void recharge(String skuData) {
		// When the client is missing, e() is false or isRecharging is already true, the call
		// returns quietly and no failure reaches the bridge.
		LoggerUtil.d(TAG, "recharge isRecharging:" + isRecharging);
		if (null != mBillingClient && mBillingClient.e() && !isRecharging) {
			if (productDetailsSupported()) {
				rechargeV5(skuData);
			} else {
				rechargeV4(skuData);
			}
		}
	}

	/**
	 * Needs product details cached by loadingGoods, or it reports -1 through rechargeOnJsFailed.
	 * It then queries owned "subs" purchases and, in the callback, collects the distinct purchases
	 * whose d() list contains upgradeSku. With no match, a plain purchase starts; with exactly
	 * one, that purchase's token is attached to the flow params; with more, it aborts with only a
	 * log. A failed query is logged and handled like zero matches.
	 */
	void rechargeSubsV5(final String upgradeSku, final String payload, final String srvPayload) {
		final l skuDetails = mProductDetailsLiveDataMap.get(upgradeSku);
		if (skuDetails == null) {
			setRecharging(false);
			String message = "Subs_SkuDetailsNullException_" + upgradeSku;
			int returnCode = -1;
			GoogleBillingJavaBridge.rechargeOnJsFailed(message, returnCode);
			LoggerUtil.e(TAG, "rechargeSubsV5 SkuDetails not found for: " + upgradeSku);
			return;
		}
		// This local copy shadows the field, and the callback below uses the captured reference
		// even if the field is replaced before the response arrives.
		d_2 mBillingClient = this.mBillingClient;
		s.a builder1 = s.a();
		builder1.b("subs");
		mBillingClient.i(builder1.a(), new p() {
			@Override
			public void onQueryPurchasesResponse(@NonNull h billingResult, @NonNull List<n> purchases) {
				List<n> successfulPurchases = new LinkedList<>();
				String error;
				if (billingResult.b() != 0) {
					error = billingResult.a();
					LoggerUtil.e(TAG, "Problem getting purchases: " + error);
				} else {
					if (purchases != null) {
						for (n purchase : purchases) {
							for (String sku : purchase.d()) {
								// The contains check stops one purchase from being counted twice
								// when its sku list repeats upgradeSku; a double count would push
								// the total past 1 and abort the purchase.
								if (sku.equals(upgradeSku) && !successfulPurchases.contains(purchase)) {
									successfulPurchases.add(purchase);
								}
							}
						}
					}
				}
				List<g.b_2> productPrams = new ArrayList<>();
				g.b_2.a productPramsBuilder = g.b_2.a();
				productPramsBuilder.b(skuDetails);
				productPrams.add(productPramsBuilder.a());
				g.a builder = g.a();
				builder.d(productPrams);
				builder.b(srvPayload);
				builder.c(payload);
				switch (successfulPurchases.size()) {
					case 1:
						n purchase = successfulPurchases.get(0);
						g.c_2.a subscriptionUpdateParamsBuilder = g.c_2.a();
						// token of the owned subscription being upgraded
						subscriptionUpdateParamsBuilder.b(successfulPurchases.get(0).f());
						builder.f(subscriptionUpdateParamsBuilder.a());
						LoggerUtil.e(TAG, "Billing Upgrade flow.");
						break;
					case 0:
						break;
					default:
						LoggerUtil.e(TAG, successfulPurchases.size() + " subscriptions subscribed to. Upgrade not possible.");
						return;
				}
				h flowResult = mBillingClient.f(ActivityBase.getContext(), builder.a());
				if (flowResult.b() == 0) {
					setBillingFlowInProcess(true);
					LoggerUtil.d(TAG, "Billing Sub success sku:" + upgradeSku);
				} else {
					LoggerUtil.e(TAG, "Billing failed: + " + flowResult.a());
				}
			}
		});
	}

	/**
	 * Shared by every refresh of both styles and both "inapp" and "subs", so one refresh produces
	 * two callbacks. A non-zero result only logs. On success, isQueryPurchase is true, so messages
	 * go to deliveryOnJs; the processing method is chosen by productDetailsSupported at callback
	 * time.
	 */
	private final p purchasesResponseListener = new p() {
		@Override
		public void onQueryPurchasesResponse(@NonNull h billingResult, @NonNull List<n> purchasesList) {
			if (billingResult.b() != 0) {
				String error = billingResult.a();
				LoggerUtil.e(TAG, "Problem getting purchases: " + error);
			} else {
				LoggerUtil.i(TAG, "PurchasesResponseListener success.");
				if (productDetailsSupported()) {
					processPurchasesV5(purchasesList, true);
				} else {
					processPurchases(purchasesList, true);
				}
			}
		}
	};

	/**
	 * Older-style twin of rechargeSubsV5. It reads mSkuDetailsLiveDataMap, queries owned
	 * subscriptions through mBillingClient.j("subs", ...), takes skus from purchase.h(), and
	 * passes the details straight to builder.e; the 0/1/many decision is the same.
	 */
	void rechargeSubs(String upgradeSku, String payload, String srvPayload) {
		final t skuDetails;
		if ((skuDetails = this.mSkuDetailsLiveDataMap.get(upgradeSku)) == null) {
			isRecharging = false;
			String message = "Subs_SkuDetailsNullException_" + upgradeSku;
			int returnCode = -1;
			GoogleBillingJavaBridge.rechargeOnJsFailed(message, returnCode);
			LoggerUtil.e(TAG, "SkuDetails not found for: " + upgradeSku);
		} else {
			mBillingClient.j("subs", new p() {
				@Override
				public void onQueryPurchasesResponse(@NonNull h billingResult, @NonNull List<n> purchasesList) {
					final List<n> successfulPurchases = new LinkedList<>();
					if (billingResult.b() != 0) {
						final String error = billingResult.a();
						LoggerUtil.e(TAG, "Problem getting purchases: " + error);
					} else {
						if (purchasesList != null) {
							for (n purchase : purchasesList) {
								for (String sku : purchase.h()) {
									if (sku.equals(upgradeSku) && !successfulPurchases.contains(purchase)) {
										successfulPurchases.add(purchase);
									}
								}
							}
						}
					}
					g.a builder = g.a();
					builder.e(skuDetails);
					builder.b(srvPayload);
					builder.c(payload);
					switch (successfulPurchases.size()) {
						case 1:
							n purchase = successfulPurchases.get(0);
							g.c_2.a subscriptionUpdateParamsBuilder = g.c_2.a();
							// token of the owned subscription being upgraded
							subscriptionUpdateParamsBuilder.b(successfulPurchases.get(0).f());
							builder.f(subscriptionUpdateParamsBuilder.a());
							LoggerUtil.e(TAG, "Billing Upgrade flow.");
							break;
						case 0:
							break;
						default:
							LoggerUtil.e(TAG, successfulPurchases.size() + " subscriptions subscribed to. Upgrade not possible.");
							return;
					}
					h flowResult = mBillingClient.f(ActivityBase.getContext(), builder.a());
					if (flowResult.b() == 0) {
						billingFlowInProcess = true;
						LoggerUtil.d(TAG, "Billing Sub success sku:" + upgradeSku);
					} else {
						LoggerUtil.e(TAG, "Billing failed: + " + flowResult.a());
					}
				}
			});
		}
	}

	/**
	 * Follows the same steps as rechargeV4, but uses the setters and mProductDetailsLiveDataMap,
	 * and wraps the cached details in a one-element list for builder.d. Skus missing from the
	 * cache fail with -2, and subscription skus go to rechargeSubsV5 with the comma payload before
	 * the JSON one.
	 */
	void rechargeV5(String skuData) {
		try {
			LoggerUtil.d(TAG, "processPurchasesV5 recharge skuData:" + skuData);
			JSONObject jsonObj = new JSONObject(skuData);
			final String sku = jsonObj.optString("sku");
			setRechargingSku(sku);
			String payload = getServerPayloadData(jsonObj, sku);
			String payloadStr = getPayloadData(jsonObj, sku);
			setRecharging(true);
			boolean isSubs = checkSubs(sku);
			if (isSubs) {
				boolean subsSupported = subscriptionsSupported();
				if (!subsSupported) {
					setRecharging(false);
					complain("Subscriptions not supported on your device yet. Sorry!");
					return;
				}
				rechargeSubsV5(sku, payloadStr, payload);
			} else {
				l productDetails = this.mProductDetailsLiveDataMap.get(sku);
				if (productDetails == null) {
					setRecharging(false);
					GoogleBillingJavaBridge.rechargeOnJsFailed("Inapp_SkuDetailsNullException_" + sku, -2);
					LoggerUtil.e(TAG, "processPurchasesV5 SkuDetails not found for: " + sku);
					return;
				} else {
					LoggerUtil.d(TAG, "processPurchasesV5 recharge skuDetails sku:" + productDetails.b() + ",sku:" + sku);

					List<g.b_2> productPrams = new ArrayList<>();
					g.b_2.a productPramsBuilder = g.b_2.a();
					productPramsBuilder.b(productDetails);
					productPrams.add(productPramsBuilder.a());
					g.a builder = g.a();
					builder.d(productPrams);
					builder.b(payload);
					builder.c(payloadStr);
					h billingResult = this.mBillingClient.f(ActivityBase.getContext(), builder.a());
					if (billingResult.b() == 0) {
						setBillingFlowInProcess(true);
						Log.e(TAG, "Billing Success.");
					} else {
						Log.e(TAG, "Billing failed: + " + billingResult.a());
					}
				}
			}

			Log.d(TAG, "recharge rechargingSku 2 :" + getRecharging());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only runs when the client exists and e() is true, and nothing retries it otherwise. It sends
	 * separate "inapp" and "subs" queries, and purchasesResponseListener answers each one.
	 */
	public void refreshPurchasesAsync() {
		if (mBillingClient != null && mBillingClient.e()) {
			LoggerUtil.d(TAG, "Refreshing INAPP purchases started.");
			mBillingClient.j("inapp", purchasesResponseListener);
			LoggerUtil.d(TAG, "Refreshing SUBS purchases started.");
			mBillingClient.j("subs", purchasesResponseListener);
			LoggerUtil.d(TAG, "Refreshing purchases started.");
		}
	}

	/**
	 * V5 counterpart of refreshPurchasesAsync: it builds fresh query params for "inapp" and then
	 * for "subs", and hands both to purchasesResponseListener.
	 */
	private void refreshPurchasesAsyncV5() {
		if (mBillingClient != null && mBillingClient.e()) {
			LoggerUtil.d(TAG, "refreshPurchasesAsyncV5 Refreshing INAPP purchases started.");

			d_2 billingClient = mBillingClient;
			s.a builder = s.a();
			builder.b("inapp");
			billingClient.i(builder.a(), purchasesResponseListener);
			LoggerUtil.d(TAG, "refreshPurchasesAsyncV5 Refreshing SUBS purchases started.");
			billingClient = mBillingClient;
			builder = s.a();
			builder.b("subs");
			billingClient.i(builder.a(), purchasesResponseListener);
			LoggerUtil.d(TAG, "Refreshing purchases started.");
		}
	}

	public void setBillingFlowInProcess(Boolean billingFlowInProcess) {
		this.billingFlowInProcess = billingFlowInProcess;
	}

	public void setLoadingGoods(Boolean loadingGoods) {
		this.isLoadingGoods = loadingGoods;
	}

	/**
	 * Takes no value; it resets the details-query backoff to its 1-second start and is called
	 * after a successful V5 details response.
	 */
	public void setQuerySkuDetailsMilliseconds() {
		this.querySkuDetailsMilliseconds = QUERY_SKU_DETAILS_TIMER_START_MILLISECONDS;
	}

	public void setRecharging(Boolean isRecharging) {
		this.isRecharging = isRecharging;
	}

	public void setRechargingSku(String rechargingSku) {
		this.rechargingSku = rechargingSku;
	}

	/**
	 * Handles three cases. With no client yet, it builds one from ActivityBase.getContext() and
	 * hands billingClientStateListener to mBillingClient.l. With a client that is not set up, it
	 * does the same once, guarded by isSetuping. When setup is already done, it reports the stored
	 * isSupported through setupOnJs straight away. The listener is passed only while e() is false,
	 * and retryTime is reset to 3 before that.
	 */
	void startSetup() {
		Log.d(TAG, "startSetup");
		if (null != mBillingClient) {
			if (!isSetuped) {
				if (!isSetuping) {
					Log.d(TAG, "startSetup 1");
					isSetuping = true;
					retryTime = 3;
					if (!mBillingClient.e()) {
						mBillingClient.l(billingClientStateListener);
					}
				}
			} else {
				Log.d(TAG, "startSetup 2");
				final String strSupport = String.valueOf(isSupported);
				GoogleBillingJavaBridge.setupOnJs(strSupport);
			}
		} else {
			Log.d(TAG, "startSetup 3");
			d_2.a builder = d_2.g(ActivityBase.getContext());
			builder.c(purchasesUpdatedListener);
			builder.b();
			mBillingClient = builder.a();
			retryTime = 3;
			if (!mBillingClient.e()) {
				mBillingClient.l(billingClientStateListener);
			}
		}
	}

	/**
	 * Sends mSkuList as an "inapp" details query answered by skuDetailsResponseListener; the first
	 * load and delayed retries both use it. When e() is false, nothing is sent and no retry is
	 * scheduled.
	 */
	private void querySkuDetailsAsync() {
		LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync.");
		if (mBillingClient != null && mBillingClient.e()) {
			isLoadingGoods = true;
			LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync 1.");
			if (!mSkuList.isEmpty()) {
				LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync 2.");
				d_2 billingClient = mBillingClient;
				u.a builder = u.c();
				builder.c("inapp");
				builder.b(mSkuList);
				u params = builder.a();
				billingClient.k(params, skuDetailsResponseListener);
			}

			if (!mSubsSkuList.isEmpty()) {
				LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync 3.");
			}
		}

	}

	/**
	 * V5 counterpart: it sends the cached mProductList to productDetailsResponseListener, and
	 * mProductList must already be set by the three-argument overload.
	 */
	private void querySkuDetailsAsyncV5() {
		LoggerUtil.i(TAG, "querySkuDetailsAsyncV5");
		if (mBillingClient != null && mBillingClient.e()) {
			setLoadingGoods(true);
			LoggerUtil.i(TAG, "loadingGoods refreshPurchasesAsync 1.");
			if (!mProductList.isEmpty()) {
				r.a builder = r.a();
				builder.b(mProductList);
				r params = builder.a();
				mBillingClient.h(params, productDetailsResponseListener);
			}
		}
	}

	/**
	 * Callback that notifies when a consumption operation finishes.
	 */
	private final j consumeResponseListener = new j() {
		// Clears isConsuming whatever the outcome. Only a zero code forwards the purchase token to
		// consumeOnJs; on failure the error is logged and no bridge call is made.
		@Override
		public void onConsumeResponse(@NonNull h billingResult, @NonNull String purchaseToken) {
			isConsuming = false;
			final int responseCode = billingResult.b();
			final String debugMessage = billingResult.a();
			LoggerUtil.d(TAG, "consumeResponseListener: " + responseCode + " " + debugMessage);
			if (billingResult.b() == 0) {
				LoggerUtil.d(TAG, "Consumption successful. Delivering entitlement.");
				GoogleBillingJavaBridge.consumeOnJs(purchaseToken);
			} else {
				LoggerUtil.e(TAG, "Error while consuming: " + billingResult.a());
			}
			LoggerUtil.d(TAG, "End consumption flow.");
		}
	};
	/**
	 * Acknowledge counterpart of consumeResponseListener. Its callback has no token parameter, so
	 * on success it calls consumeOnJs with an empty string.
	 */
	private final c_2 acknowledgePurchaseResponseListener = new c_2() {
		@Override
		public void onAcknowledgePurchaseResponse(@NonNull h billingResult) {
			isConsuming = false;
			final int responseCode = billingResult.b();
			final String debugMessage = billingResult.a();
			LoggerUtil.d(TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);
			if (billingResult.b() == 0) {
				LoggerUtil.d(TAG, "acknowledgePurchase Consumption successful. Delivering entitlement.");
				GoogleBillingJavaBridge.consumeOnJs("");
			} else {
				LoggerUtil.e(TAG, "acknowledgePurchase Error while consuming: " + billingResult.a());
			}
			LoggerUtil.d(TAG, "acknowledgePurchase End consumption flow.");
		}
	};

	/**
	 * Listener that's called when the SKU details query finishes.
	 */
	private final v skuDetailsResponseListener = new v() {
		// On failure, it clears isLoadingGoods before the retry call (the retry refuses to run
		// while that flag is set), sends "failed" to loadGoodsOnJs and schedules a retry. On
		// success, it resets the backoff, and for a non-empty list sends one JSON array with sku,
		// priceSymbol, price and symbol per entry, for example price 0.99 from 990000 micros. An
		// empty successful list is only logged, and loadGoodsOnJs is not called.
		@Override
		public void onSkuDetailsResponse(@NonNull h billingResult, @Nullable List<t> skuDetailsList) {
			if (billingResult == null) {
				LoggerUtil.e(TAG, "onSkuDetailsResponse: null BillingResult");
				return;
			}

			final int responseCode = billingResult.b();
			final String debugMessage = billingResult.a();
			if (responseCode != 0) {
				LoggerUtil.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				isLoadingGoods = false;
				GoogleBillingJavaBridge.loadGoodsOnJs("failed");

				retryQuerySkuDetailsWithExponentialBackoff();
			} else {
				LoggerUtil.d(TAG, "Query inventory was successful.");
				isLoadingGoods = false;
				querySkuDetailsMilliseconds = QUERY_SKU_DETAILS_TIMER_START_MILLISECONDS;

				LoggerUtil.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				if (skuDetailsList == null || skuDetailsList.isEmpty()) {
					Log.e(TAG, "onSkuDetailsResponse: "
							+ "Found null or empty SkuDetails. "
							+ "Check to see if the SKUs you requested are correctly published "
							+ "in the Google Play Console.");
				} else {

					JSONArray skuDetailsJsonArr = new JSONArray();

					for (t skuDetails : skuDetailsList) {
						if (skuDetails != null) {
							JSONObject skuDetailsJson = new JSONObject();
							try {
								skuDetailsJson.put("sku", skuDetails.d());
								skuDetailsJson.put("priceSymbol", skuDetails.a());
								skuDetailsJson.put("price", getSkuDetailsPriceData(skuDetails));
								skuDetailsJson.put("symbol", getSkuDetailsSymbol(skuDetails));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							skuDetailsJsonArr.put(skuDetailsJson);

							LoggerUtil.i(TAG, "onSkuDetailsResponse sku: " + skuDetails.d());
							// containsKey keeps the first details object seen for a sku. A later
							// reload with changed prices updates the JSON sent out, but not the
							// cached object that recharge uses.
							if (!mSkuDetailsLiveDataMap.containsKey(skuDetails.d())) {
								mSkuDetailsLiveDataMap.put(skuDetails.d(), skuDetails);
							}
						}
					}
					LoggerUtil.i(TAG, "onSkuDetailsResponse skuDetailsJson: " + skuDetailsJsonArr.toString());
					GoogleBillingJavaBridge.loadGoodsOnJs(skuDetailsJsonArr.toString());

					handlerSubs();
				}
			}

			LoggerUtil.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	private final m productDetailsResponseListener = new m() {
		// Same handling as skuDetailsResponseListener. Fields come from the getProductDetails
		// helpers, and entries are cached in mProductDetailsLiveDataMap under productDetails.b(),
		// again keeping the first object seen.
		@Override
		public void onProductDetailsResponse(@NonNull h billingResult, @NonNull List<l> productDetailsList) {
			if (billingResult == null) {
				LoggerUtil.e(TAG, "onSkuDetailsResponse: null BillingResult");
				return;
			}

			final int responseCode = billingResult.b();
			final String debugMessage = billingResult.a();
			if (responseCode != 0) {
				LoggerUtil.e(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
				setLoadingGoods(false);
				GoogleBillingJavaBridge.loadGoodsOnJs("failed");

				retryQuerySkuDetailsWithExponentialBackoff();
			} else {
				LoggerUtil.d(TAG, "Query inventory was successful.");
				setLoadingGoods(false);
				setQuerySkuDetailsMilliseconds();

				LoggerUtil.i(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
				if (productDetailsList == null || productDetailsList.isEmpty()) {
					Log.e(TAG, "onProductDetailsResponse: "
							+ "Found null or empty SkuDetails. "
							+ "Check to see if the SKUs you requested are correctly published "
							+ "in the Google Play Console.");
				} else {

					JSONArray skuDetailsJsonArr = new JSONArray();

					for (l skuDetails : productDetailsList) {
						if (skuDetails != null) {
							JSONObject skuDetailsJson = new JSONObject();
							try {
								skuDetailsJson.put("sku", skuDetails.b());
								skuDetailsJson.put("priceSymbol", getProductDetailsPriceSymbol(skuDetails));
								skuDetailsJson.put("price", getProductDetailsPriceData(skuDetails));
								skuDetailsJson.put("symbol", getProductDetailsSymbol(skuDetails));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							skuDetailsJsonArr.put(skuDetailsJson);

							LoggerUtil.i(TAG, "onProductDetailsResponse sku: " + skuDetails.b());
							if (!mProductDetailsLiveDataMap.containsKey(skuDetails.b())) {
								mProductDetailsLiveDataMap.put(skuDetails.b(), skuDetails);
							}
						}
					}
					LoggerUtil.i(TAG, "onProductDetailsResponse skuDetailsJson: " + skuDetailsJsonArr);
					GoogleBillingJavaBridge.loadGoodsOnJs(skuDetailsJsonArr.toString());

					handlerSubs();
				}
			}

			LoggerUtil.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Callback for the billing client setup process.
	 */
	private final f billingClientStateListener = new f() {
		// A zero code marks setup done and supported, resets the reconnect delay and sends "true"
		// to setupOnJs. Any other code only schedules a delayed reconnect; it neither reports nor
		// clears isSetuping, so startSetup calls made in the meantime do nothing.
		@Override
		public void onBillingSetupFinished(@NonNull h billingResult) {
			final int responseCode = billingResult.b();
			final String debugMessage = billingResult.a();
			LoggerUtil.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
			if (responseCode == 0) {
				reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
				Log.d(TAG, "Setup finished 2.");
				isSetuped = true;
				isSetuping = false;
				isSupported = true;
				String strSupport = String.valueOf(isSupported);
				GoogleBillingJavaBridge.setupOnJs(strSupport);
			} else {
				retryBillingServiceConnectionWithExponentialBackoff();
			}
		}

		// While retryTime allows (3, 2, 1), it hands the listener straight back to
		// mBillingClient.l if e() is false. After that, it marks setup finished but unsupported
		// and falls back to the delayed retry without calling setupOnJs. retryTime then stays
		// negative, so later disconnects go straight to the delayed retry until startSetup resets
		// it.
		@Override
		public void onBillingServiceDisconnected() {
			if (retryTime-- > 0) {
				if (!mBillingClient.e()) {
					mBillingClient.l(billingClientStateListener);
				}
			} else {
				isSetuped = true;
				isSetuping = false;
				isSupported = false;

				retryBillingServiceConnectionWithExponentialBackoff();
			}
		}
	};

	/**
	 * The delayed reconnect uses the current reconnectMilliseconds, and the value is doubled
	 * afterwards for the next attempt; Math.min keeps it from growing past 900000 ms.
	 */
	private void retryBillingServiceConnectionWithExponentialBackoff() {
		ActivityBase.getContext().runOnUiThreadDelay(new Runnable() {
			@Override
			public void run() {
				mBillingClient.l(billingClientStateListener);
			}
		}, reconnectMilliseconds);
		reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
	}

	/**
	 * The delayed task re-checks productDetailsSupported, so a retry may use a different style
	 * than the failed query. It re-sends the cached list with waits of 1 s, 2 s, 4 s … up to 15
	 * min, until a successful response resets the delay.
	 */
	private void retryQuerySkuDetailsWithExponentialBackoff() {
		LoggerUtil.i(TAG, "retryQuerySkuDetailsWithExponentialBackoff 1.");
		if (isLoadingGoods) {
			return;
		}
		LoggerUtil.i(TAG, "retryQuerySkuDetailsWithExponentialBackoff 2.");
		ActivityBase.getContext().runOnUiThreadDelay(new Runnable() {
			@Override
			public void run() {
				if (productDetailsSupported()) {
					querySkuDetailsAsyncV5();
				} else {
					querySkuDetailsAsync();
				}
			}
		}, querySkuDetailsMilliseconds);
		querySkuDetailsMilliseconds = Math.min(querySkuDetailsMilliseconds * 2, QUERY_SKU_DETAILS_TIMER_MAX_TIME_MILLISECONDS);
	}

	private final q purchasesUpdatedListener = new q() {
		// Every outcome first clears isRecharging. With code 0 and a list, each purchased item
		// goes to rechargeOnJs through the processing method; with code 0 and no list, it only
		// logs. Code 1 is logged as a user cancel and sends "canceled" to rechargeOnJs. Code 7
		// processes the list the same way. Code 5 and any code not listed fall through to
		// rechargeOnJsFailed with the result's a() text and b() code.
		@Override
		public void onPurchasesUpdated(@NonNull h billingResult, @Nullable List<n> purchases) {
			isRecharging = false;
			final int responseCode = billingResult.b();
			switch (responseCode) {
				case 0:
					if (purchases != null) {
						if (productDetailsSupported()) {
							processPurchasesV5(purchases, false);
						} else {
							processPurchases(purchases, false);
						}
						return;
					} else {
						LoggerUtil.d(TAG, "Null Purchase List Returned from OK response!");
					}
					billingFlowInProcess = false;
					return;
				case 1:
					LoggerUtil.i(TAG, "onPurchasesUpdated: User canceled the purchase");
					GoogleBillingJavaBridge.rechargeOnJs("canceled");
					billingFlowInProcess = false;
					return;
				case 5:
					LoggerUtil.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
							"does not recognize the configuration. If you are just getting started, " +
							"make sure you have configured the application correctly in the " +
							"Google Play Console. The SKU product ID must match and the APK you " +
							"are using must be signed with release keys."
					);
					break;
				case 7:
					LoggerUtil.i(TAG, "onPurchasesUpdated: The user already owns this item");
					if (productDetailsSupported()) {
						processPurchasesV5(purchases, false);
						billingFlowInProcess = false;
						return;
					} else {
						processPurchases(purchases, false);
						billingFlowInProcess = false;
						return;
					}
			}

			LoggerUtil.d(TAG, "BillingResult [" + billingResult.b() + "]: " + billingResult.a());
			GoogleBillingJavaBridge.rechargeOnJsFailed(billingResult.a(), billingResult.b());
			billingFlowInProcess = false;
		}
	};
}
