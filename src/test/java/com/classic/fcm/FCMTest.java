/*
 * Tests the push bridge: the token and the notification's extData sent to the script, the pending
 * link value, the notification permission request, and how the messaging service passes messages
 * and tokens on.
 */
package com.classic.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.classic.slot.SlotActivity;
import com.classic.slot.SlotTestBase;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class FCMTest extends SlotTestBase {

    private void launchFromNotification(String extData) {
        // Launches with an extData extra on the intent, which the FCM bridge later reports.
        launch(new Intent(RuntimeEnvironment.getApplication(), SlotActivity.class).putExtra("extData", extData));
    }

    @Test
    public void getTokenSendsTheTokenWithTheNotificationsExtDataOnce() throws Exception {
        launchFromNotification("ext1");
        FCMJavaBridge.getToken();
        idle();
        FCMJavaBridge.getToken();
        idle();

        JSONObject first = events("push-token").get(0);
        String token = first.getString("token");
        assertFalse(token.isEmpty());
        assertEquals("ext1", first.getString("extData"));
        // Both calls report the same token, but extData is handed over only once: the second call
        // gets an empty string.
        assertEquals(token, events("push-token").get(1).getString("token"));
        assertEquals("", events("push-token").get(1).getString("extData"));
        // The token is also passed to Adjust.
        assertTrue(logs("Adjust").contains("setPushToken " + token));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The grant goes through ActivityBase.onRequestPermissionsResult, which forwards it to
        // each component, FCMComponent included.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(logs("FCMComponent").contains("onRequestPermissionsResult POST_NOTIFICATIONS PERMISSION_GRANTED."));
    }

    @Test
    public void getExtDataSendsTheNotificationsExtDataOnce() throws Exception {
        launchFromNotification("{\"gift\": \"free spins\"}");
        FCMJavaBridge.getExtData();
        FCMJavaBridge.getExtData();
        idle();

        assertEquals("{\"gift\": \"free spins\"}", events("push-extData").get(0).getString("extData"));
        // Both calls are queued before a single idle, and still only the first one gets the data.
        assertEquals("", events("push-extData").get(1).getString("extData"));
    }

    @Test
    public void getLinkExtDataSendsThePendingLinkValueOnce() throws Exception {
        launch();
        FCMReportData.getInstance().setLinkExtData("link1");
        FCMJavaBridge.getLinkExtData();
        idle();

        assertEquals("link1", events("receive-link-extData").get(0).getString("linkExtData"));
        // Sending the link value also clears it.
        assertEquals("", FCMReportData.getInstance().getLinkExtData());
    }

    @Test
    public void theServiceHandsMessagesToFCMReportDataAndNewTokensToAdjust() throws Exception {
        launch();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage("sender1",
                Map.of("title", "Hi", "text", "Spin", "extData", "ext3"),
                new RemoteMessage.Notification("Hi", "Spin now", "OPEN")));
        assertTrue(logs("FCMReportData").contains("Message Notification Body: Spin now"));
        // A message with a notification logs its body and reaches onReceiveMessage.
        assertTrue(logs("FCMReportData").contains("onReceiveMessage."));

        service.onMessageReceived(new RemoteMessage("sender2", null, null));
        // Even with no data and no notification, the sender is logged.
        assertTrue(logs("FCMReportData").contains("From: sender2"));
        FCMJavaBridge.getExtData();
        idle();
        // The extData from the first message's data becomes the pending value that the bridge
        // returns.
        assertEquals("ext3", events("push-extData").get(0).getString("extData"));

        service.onNewToken("token9");
        // A new token from the service reaches Adjust too.
        assertTrue(logs("Adjust").contains("setPushToken token9"));
    }
}
