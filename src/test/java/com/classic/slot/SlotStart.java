package com.classic.slot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.d_2;
import com.classic.applovin.ApplovinJavaBridge;
import com.classic.fcm.FCMJavaBridge;
import com.classic.googleanalytics.GoogleAnalyticsJavaBridge;
import com.classic.googlebilling.GoogleBillingJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, not a test: launches SlotApp and SlotActivity as the manifest declares them, on
 * Robolectric (the Android host here), and plays the script's part in one short example. Run it
 * with the README's start command, which puts the log on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotStart {
    @Test
    public void start() {
        // The store's console puts one product on sale.
        d_2.addProduct("coins_100", 990000L, "USD");
        ActivityController<SlotActivity> controller = Robolectric.buildActivity(SlotActivity.class).setup();

        GoogleBillingJavaBridge.startSetup();
        idle();
        GoogleBillingJavaBridge.loadingGoods("coins_100");
        ApplovinJavaBridge.initSDK();
        idle();
        ApplovinJavaBridge.isVideoReady("1");
        FCMJavaBridge.getToken();
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":1,\"params\":{\"method\":\"email\"}}");
        idle();

        controller.pause().stop();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
