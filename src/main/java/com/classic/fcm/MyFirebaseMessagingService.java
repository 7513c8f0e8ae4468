/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. Each message is logged
 * and passed to FCMReportData, and its "extData" data value, when present, is stored there for the
 * app to pick up later. A refreshed token is passed on to Adjust.
 */
package com.classic.fcm;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.classic.common.ActivityBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Holds the extra data of the latest message handled by this service instance.
     */
    private String extData = "";
    

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.d(TAG, "Message data payload text: " + remoteMessage.getData().get("text"));
            Log.d(TAG, "Message data payload title: " + remoteMessage.getData().get("title"));
            Log.d(TAG, "Message data payload extData: " +  remoteMessage.getData().get("extData"));
            
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification clickAction: " + remoteMessage.getNotification().getClickAction());
        }
        FCMReportData.getInstance().receiveMessage(remoteMessage);
        String text = remoteMessage.getData().get("text");
        String title = remoteMessage.getData().get("title");
        // A message without an extData entry leaves the stored value untouched rather than
        // clearing it; for example, a message with only text and title keeps any earlier extData
        // pending.
        this.extData = remoteMessage.getData().get("extData");
        if (this.extData != null) FCMReportData.getInstance().setExtData(this.extData);
        
    }
    

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // Only Adjust is told about the new token here, and only when an ActivityBase context
        // exists; the app-side push-token event comes from FCMComponent.getToken instead.
        if(token != null){
            if(ActivityBase.getContext() != null)
                Adjust.setPushToken(token, ActivityBase.getContext());
        }
    }
}
