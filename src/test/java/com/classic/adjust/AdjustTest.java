/*
 * Tests AdjustComponent through the messages it logs under the Adjust tag: events with their
 * tokens, parameters and revenue, the forget-me request on refused consent, and session calls that
 * follow the activity.
 */
package com.classic.adjust;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.classic.slot.SlotTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdjustTest extends SlotTestBase {

    /** What the Adjust stand-in was asked to send, past the session calls. */
    private static List<String> sent() {
        List<String> found = new ArrayList<>();
        for (String message : logs("Adjust")) {
            // Only event and forget-me messages count, so the onCreate, onResume and onPause lines
            // do not shift the expected lists.
            if (message.startsWith("trackEvent") || message.startsWith("gdprForgetMe")) {
                found.add(message);
            }
        }
        return found;
    }

    private AdjustComponent launchAndFind() {
        launch();
        return (AdjustComponent) activity.getComponentManager().findComponent(AdjustComponent.class).get(0);
    }

    @Test
    public void eventsGoOutWithTheirTokensParametersAndRevenue() {
        AdjustComponent adjust = launchAndFind();
        adjust.trackEventName("D2");
        adjust.trackEventName("NoSuchEvent");
        adjust.trackEventName("Coin999");
        adjust.logCreate_roleEvent("t1", "slotA");
        adjust.logDownloadEvent("t2", "slotB");
        adjust.logSpinEvent("t3", "slotC");
        adjust.logLevel5Event("t4");
        adjust.logPurchasedEvent("t5", 4.99f);

        // Eight calls give six entries: "D2" maps to a fixed token, while "NoSuchEvent" and
        // "Coin999" send nothing. The revenue is expected as (double) 4.99f, which is the float
        // widened with its binary error, not 4.99.
        assertEquals(List.of("trackEvent token=4ixx03 callbackParameters={}",
                "trackEvent token=t1 callbackParameters={gameName=slotA}",
                "trackEvent token=t2 callbackParameters={gameName=slotB}",
                "trackEvent token=t3 callbackParameters={gameName=slotC}",
                "trackEvent token=t4 callbackParameters={}",
                "trackEvent token=t5 callbackParameters={} revenue=" + (double) 4.99f + " currency=USD"), sent());
    }

    @Test
    public void onlyARefusalSendsForgetMe() {
        AdjustComponent adjust = launchAndFind();
        assertEquals(List.of(), sent());
        // A granted consent sends nothing, while false brings the forget-me request naming the
        // package.
        adjust.gdprSDK(true);
        assertEquals(List.of(), sent());
        adjust.gdprSDK(false);
        assertEquals(List.of("gdprForgetMe com.classic.slot"), sent());
    }

    @Test
    public void aStoredRefusalSendsForgetMeWhenTheActivityIsCreated() {
        // A consent of 0 stored before launch is enough to send forget-me while the activity is
        // being created.
        RuntimeEnvironment.getApplication().getSharedPreferences("gdpr.key", Context.MODE_PRIVATE)
                .edit().putInt("gdpr_consent", 0).commit();
        launch();
        assertEquals(List.of("gdprForgetMe com.classic.slot"), sent());
    }

    @Test
    public void theSessionFollowsTheActivity() {
        launch();
        controller.pause();
        controller.resume();
        List<String> session = logs("Adjust");
        // Only the last three Adjust messages are compared, since launch has already logged its
        // own.
        assertEquals(List.of("onResume", "onPause", "onResume"), session.subList(session.size() - 3, session.size()));
    }
}
