/*
 * Tests the AppLovin bridge by reading the ads-onCallbackEventAds events that reach the script:
 * readiness before and after initSDK, showing ads, consent, the user id, the device report and raw
 * revenue data.
 */
package com.classic.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.classic.slot.SlotActivity;
import com.classic.slot.SlotTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApplovinTest extends SlotTestBase {

    /** "type:result" of each ad event, in order. */
    private static List<String> adEvents() throws Exception {
        List<String> found = new ArrayList<>();
        for (JSONObject event : events("ads-onCallbackEventAds")) {
            found.add(event.getString("type") + ":" + event.getString("result"));
        }
        return found;
    }

    private void launchAndInit() {
        launch();
        ApplovinJavaBridge.initSDK();
        // idle runs what is queued on the main looper, so bridge results are logged before the
        // assertions read them.
        idle();
    }

    @Test
    public void adsAreReadyOnlyAfterInitSDK() throws Exception {
        launch();
        ApplovinJavaBridge.isVideoReady("7");
        ApplovinJavaBridge.isPictureReady("8");
        ApplovinJavaBridge.initSDK();
        idle();
        ApplovinJavaBridge.isVideoReady("7");
        ApplovinJavaBridge.isPictureReady("8");
        idle();

        // Both checks fail before initSDK and both succeed after it; the video check reports as
        // isReady, not isVideoReady.
        assertEquals(List.of("isReady:failed", "isPictureReady:failed", "isReady:success", "isPictureReady:success"),
                adEvents());
        // The fourth event, from the second picture check, carries back the position id it was
        // asked about.
        assertEquals("8", events("ads-onCallbackEventAds").get(3).getString("adPositionId"));
    }

    @Test
    public void showingAnAdRewardsAndClosesThenFailsWhileTheReloadIsHeldBack() throws Exception {
        launchAndInit();
        ApplovinJavaBridge.show("3");
        idle();
        ApplovinJavaBridge.showPicture("4");
        idle();
        // Each show yields its close event and then an adRevenue event whose result names the ad
        // kind; the video also yields a reward first.
        assertEquals(List.of("reward:success", "videoClosed:success", "adRevenue:video",
                "pictureClosed:success", "adRevenue:picture"), adEvents());
        // Index 1 is videoClosed, which echoes position "3".
        assertEquals("3", events("ads-onCallbackEventAds").get(1).getString("adPositionId"));

        // The reload after closing is held back: at most one a 30 seconds for each type.
        ApplovinJavaBridge.show("3");
        ApplovinJavaBridge.showPicture("4");
        idle();
        // Indices 5 and 6 are the events from the second pair of shows.
        assertEquals(List.of("show:failed", "showPicture:failed"), adEvents().subList(5, 7));
    }

    @Test
    public void gdprLeavesTheConsentWithTheSdk() {
        launchAndInit();
        ApplovinJavaBridge.gdprSDK("1");
        idle();
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void gdprActsOnlyAfterTheSdkCallbackAndOnlyOnce() {
        AppLovinPrivacySettings.setHasUserConsent(true, RuntimeEnvironment.getApplication());
        // The activity is only created, never resumed and never given initSDK, and the activity
        // field stays unset, so controller.get() is read instead.
        controller = Robolectric.buildActivity(SlotActivity.class).create();
        ApplovinJavaBridge.gdprSDK("0");
        idle();
        // The first "0" has not acted yet: the consent stored before creation still holds.
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent(controller.get()));

        ApplovinJavaBridge.gdprSDK("0");
        ApplovinJavaBridge.gdprSDK("1");
        idle();
        // FALSE shows that a "0" took effect and the later "1" did not.
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent(controller.get()));
    }

    @Test
    public void setUserIdLeavesTheIdentifierWithTheSdk() {
        launch();
        ApplovinJavaBridge.setUserId("uid42");
        idle();
        assertEquals("uid42", AppLovinSdk.getInstance(activity).getUserIdentifier());
    }

    @Test
    public void getIdfaReportsTheIdTheVersionAndTheModel() throws Exception {
        launch();
        ApplovinJavaBridge.getIdfa();
        // The report is awaited with real sleeps as well as idling, 10 ms at a time for at most
        // 5000 ms, and the first event is then read.
        for (int waited = 0; waited < 5000 && events("ads-onCallbackEventAds").isEmpty(); waited += 10) {
            Thread.sleep(10);
            idle();
        }

        JSONObject report = events("ads-onCallbackEventAds").get(0);
        assertEquals("report:success", report.getString("type") + ":" + report.getString("result"));
        // The advertising id is expected to be empty here; the version and the model come from
        // Build.
        assertEquals("advertisingId:;systemVersion:" + Build.VERSION.RELEASE + ";deviceModel:" + Build.MODEL,
                report.getString("idfa"));
    }

    @Test
    public void getILRDHandsTheRawDataToTheComponent() {
        launch();
        ApplovinJavaBridge.getILRD("{\"revenue\":0.01}");
        idle();
        assertTrue(logs("ApplovinComponent").contains("onILRD:{\"revenue\":0.01}"));
    }
}
