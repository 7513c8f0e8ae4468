/*
 * Tests how the JSON passed to trackEvent, an event number with optional params, becomes a
 * Firebase Analytics event logged with its parameters.
 */
package com.classic.googleanalytics;

import static org.junit.Assert.assertEquals;

import com.classic.slot.SlotTestBase;

import java.util.List;

import org.junit.Test;

public class GoogleAnalyticsTest extends SlotTestBase {

    @Test
    public void trackEventLogsLoginWithItsParameters() {
        launch();
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":1,\"params\":{\"method\":\"email\"}}");
        // This is asserted with no idle, so the event is logged during the call itself.
        assertEquals(List.of("logEvent login method=email"), logs("FirebaseAnalytics"));
    }

    @Test
    public void eventNumbersNameTheEventAndMissingParamsSendNone() {
        launch();
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":0,\"params\":{\"level\":5}}");
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":2,\"params\":{}}");
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":3,\"params\":{}}");
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":9,\"params\":{}}");
        GoogleAnalyticsJavaBridge.trackEvent("{\"event\":1}");
        // Numbers 0 to 3 name sign_up, login, add_payment_info and add_ads_info; 9 has no name and
        // gives none; without params, nothing follows the name.
        assertEquals(List.of("logEvent sign_up level=5", "logEvent add_payment_info", "logEvent add_ads_info",
                "logEvent none", "logEvent login"), logs("FirebaseAnalytics"));
    }
}
