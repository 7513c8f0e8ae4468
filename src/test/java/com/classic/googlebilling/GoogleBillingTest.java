/*
 * Tests the Google Play billing bridge through its pay-js-events: setup, loading goods, buying,
 * consuming, redelivering owned purchases, the payload length limit, the older details path and
 * the alert for unsupported subscriptions. Products are added with d_2.addProduct before each
 * test.
 */
package com.classic.googlebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.billingclient.api.d_2;
import com.classic.slot.SlotTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GoogleBillingTest extends SlotTestBase {

    @Before
    public void openTheStore() {
        d_2.addProduct("id1", 1234567L, "USD");
        d_2.addProduct("id3", 990000L, "USD");
    }

    /** The values of the "pay-js-events" of that name, in order. */
    private static List<JSONObject> payEvents(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : events("pay-js-events")) {
            if (event.getString("name").equals(name)) {
                // Every billing event is expected to carry componId "100".
                assertEquals("100", event.getString("componId"));
                found.add(event);
            }
        }
        return found;
    }

    private void launchAndSetUp() {
        launch();
        GoogleBillingJavaBridge.startSetup();
        idle();
    }

    private void launchWithGoods() {
        launchAndSetUp();
        GoogleBillingJavaBridge.loadingGoods("id1");
        idle();
    }

    private static String skuData(String sku, String type, String placeType, String toUid, String slotName) throws Exception {
        return new JSONObject().put("sku", sku).put("uid", "u1").put("type", type).put("placeType", placeType)
                .put("toUid", toUid).put("slotName", slotName).toString();
    }

    /** Pays for id1 and answers the purchase that the recharge event carries. */
    private static JSONObject pay(String skuData) throws Exception {
        d_2.setPaying(true);
        GoogleBillingJavaBridge.recharge(skuData);
        idle();
        List<JSONObject> recharges = payEvents("recharge");
        // The purchase is the value of the newest recharge event, so each pay reads its own
        // answer.
        return new JSONObject(recharges.get(recharges.size() - 1).getString("value"));
    }

    @Test
    public void setupAnswersTrueAndIsThenSetupAndSupported() throws Exception {
        launch();
        // Before startSetup, both answers are the string "false", not a boolean.
        assertEquals("false", GoogleBillingJavaBridge.isSetuped());
        assertEquals("false", GoogleBillingJavaBridge.isSupported());

        GoogleBillingJavaBridge.startSetup();
        idle();
        assertEquals("true", payEvents("setup").get(0).getString("value"));
        assertEquals("true", GoogleBillingJavaBridge.isSetuped());
        assertEquals("true", GoogleBillingJavaBridge.isSupported());
    }

    @Test
    public void loadingGoodsGivesTheCataloguedOnesWithPricesRoundedToTwoPlaces() throws Exception {
        launchAndSetUp();
        // Ids are comma-separated; id2 is not in the store, so only one good comes back.
        GoogleBillingJavaBridge.loadingGoods("id1,id2");
        idle();

        JSONArray goods = new JSONArray(payEvents("loadGoods").get(0).getString("value"));
        assertEquals(1, goods.length());
        JSONObject good = goods.getJSONObject(0);
        assertEquals("id1", good.getString("sku"));
        // The stored 1234567 comes back as 1.23, just as 990000 comes back as 0.99 in the
        // older-path test: millionths rounded to two places.
        assertEquals("$1.23", good.getString("priceSymbol"));
        assertEquals(1.23, good.getDouble("price"), 0);
        assertEquals("$", good.getString("symbol"));
    }

    @Test
    public void rechargeIsCanceledUnlessPaidAndFailsForAnUnknownSku() throws Exception {
        launchWithGoods();

        GoogleBillingJavaBridge.recharge(skuData("id1", "1", "2", "u9", "s"));
        idle();
        // This first recharge comes before any setPaying(true) and is expected to answer canceled.
        assertEquals("canceled", payEvents("recharge").get(0).getString("value"));

        JSONObject purchase = pay(skuData("id1", "1", "2", "u9", "s"));
        assertEquals("id1", purchase.getString("sku"));
        // The purchase carries its sku, an originalJson naming the product, and a payload with the
        // four fields from skuData.
        assertEquals("id1", new JSONObject(purchase.getString("originalJson")).getString("productId"));
        JSONObject payload = new JSONObject(purchase.getString("payload"));
        assertEquals("1", payload.getString("type"));
        assertEquals("2", payload.getString("placeType"));
        assertEquals("u9", payload.getString("toUid"));
        assertEquals("s", payload.getString("slotName"));

        GoogleBillingJavaBridge.recharge(skuData("id9", "1", "2", "u9", "s"));
        idle();
        JSONObject failed = payEvents("recharge").get(2);
        assertEquals("failed", failed.getString("value"));
        assertEquals("Inapp_SkuDetailsNullException_id9", failed.getString("errCode"));
        // An sku with no loaded details fails with an errCode naming that sku and err -2.
        assertEquals("-2", failed.getString("err"));
    }

    @Test
    public void consumeAnswersWithTheConsumedToken() throws Exception {
        launchWithGoods();
        JSONObject purchase = pay(skuData("id1", "1", "2", "u9", "s"));

        GoogleBillingJavaBridge.consume(purchase.toString());
        // idleFor also runs work delayed by up to 100 ms, which a bare idle leaves queued.
        idleFor(100);
        assertEquals(purchase.getString("purchaseToken"), payEvents("comsume").get(0).getString("value"));
        // Consumed, it is no longer delivered.
        GoogleBillingJavaBridge.loadingGoods("id1");
        idle();
        assertTrue(payEvents("delivery").isEmpty());
    }

    @Test
    public void anOwnedPurchaseIsDeliveredOnLoadingGoodsAndOnResume() throws Exception {
        launchWithGoods();
        String token = pay(skuData("id1", "1", "2", "u9", "s")).getString("purchaseToken");

        GoogleBillingJavaBridge.loadingGoods("id1");
        idle();
        // A purchase that is paid but not consumed is delivered when goods load.
        assertEquals(token, new JSONObject(payEvents("delivery").get(0).getString("value")).getString("purchaseToken"));

        // The next session, set up, gets it again when its activity resumes.
        controller.pause().stop().destroy();
        launchAndSetUp();
        // The second session never loads goods, so its delivery comes from the resume after the
        // pause.
        controller.pause().resume();
        idle();
        // Two deliveries in total, one from each session.
        assertEquals(2, payEvents("delivery").size());
        assertEquals(token, new JSONObject(payEvents("delivery").get(1).getString("value")).getString("purchaseToken"));
    }

    @Test
    public void payloadKeepsFourTwoOrOnePartsWithinSixtyFourCharacters() throws Exception {
        launchWithGoods();
        String longText = "x".repeat(60);

        // A 60-character toUid makes the four parts too long for 64, so type and toUid are emptied
        // while placeType and slotName are kept.
        JSONObject twoParts = new JSONObject(pay(skuData("id1", "1", "2", longText, "s")).getString("payload"));
        assertEquals("", twoParts.getString("type"));
        assertEquals("2", twoParts.getString("placeType"));
        assertEquals("", twoParts.getString("toUid"));
        assertEquals("s", twoParts.getString("slotName"));

        // A 120-character slotName is too long even with two parts, so only placeType survives.
        JSONObject onePart = new JSONObject(pay(skuData("id1", "1", "2", "u9", longText + longText)).getString("payload"));
        assertEquals("2", onePart.getString("placeType"));
        assertEquals("", onePart.getString("slotName"));
    }

    @Test
    public void olderDetailsPathReachesTheSameEvents() throws Exception {
        // Turning off feature "fff" sends loading and buying down the older details path, which
        // must yield the same events.
        d_2.setFeatureSupported("fff", false);
        launchAndSetUp();
        GoogleBillingJavaBridge.loadingGoods("id3,id2");
        idle();
        JSONObject good = new JSONArray(payEvents("loadGoods").get(0).getString("value")).getJSONObject(0);
        assertEquals("id3", good.getString("sku"));
        assertEquals(0.99, good.getDouble("price"), 0);

        JSONObject purchase = pay(skuData("id3", "1", "2", "u9", "s"));
        assertEquals("u9", new JSONObject(purchase.getString("payload")).getString("toUid"));
        GoogleBillingJavaBridge.loadingGoods("id3");
        idle();
        // The id3 purchase is delivered once when id3 loads again.
        assertEquals(1, payEvents("delivery").size());
    }

    @Test
    public void subscriptionWithoutSupportShowsAnAlert() throws Exception {
        d_2.setFeatureSupported("subscriptions", false);
        launchAndSetUp();
        GoogleBillingJavaBridge.recharge(skuData("", "1", "2", "u9", "s"));
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // There is no recharge event: the alert is the only answer.
        assertTrue(payEvents("recharge").isEmpty());
    }
}
