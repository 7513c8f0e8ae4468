/*
 * Process-wide holder for extra data strings that arrive with push messages or launch intents,
 * kept until a bridge call reads and clears them. getInstance creates the single instance lazily,
 * and the receive methods log incoming message content and launch extras.
 */
package com.classic.fcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FCMReportData {
    private static final String TAG = FCMReportData.class.getSimpleName();
    /**
     * Lazily created single instance shared by the messaging service, the component and the
     * bridge.
     */
    private static FCMReportData fcmReportData = null;
    /**
     * An empty string means nothing is pending; readers reset it to empty after use.
     */
    public String extData = "";
    public String linkExtData = "";
    private FCMReportData() {
    }

    public static FCMReportData getInstance() {
        if(fcmReportData == null) {
            fcmReportData = new FCMReportData();
        }
        return fcmReportData;
    }

    private void onClickNotification() {
        Log.d(TAG,"onClickNotification.");
    }

    private void onReceiveMessage() {
        Log.d(TAG,"onReceiveMessage.");

    }
    private void report() {
        Log.d(TAG,"report.");
        httpService();
    }

    private void httpService() {
    }
    public String getExtData() {
        Log.d(TAG,"getExtData data:" + extData);
        return extData;
    }

    public String getLinkExtData() {
        Log.d(TAG,"getLinkExtData data:" + linkExtData);
        return linkExtData;
    }

    public void receiveMessage(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The data payload and notification part are independent, so a message may carry either or
        // both; only a notification part counts as a received message here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getNotification() != null) {
            onReceiveMessage();
        }
    }

    /**
     * Logs every extra of the launch bundle; the bundle must be non-null, which FCMComponent
     * checks before calling.
     */
    public void receiveTapMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            Log.d(TAG, "Key: " + key + " Value: " + value);
        }
        onClickNotification();
    }

    /**
     * Overwrites any value not yet read, so only the latest extra data is kept.
     */
    public void setExtData(String extData) {
        Log.d(TAG,"setExtData data:" + extData);
        this.extData = extData;
    }

    public void setLinkExtData(String linkExtData) {
        Log.d(TAG,"setLinkExtData data:" + linkExtData);
        this.linkExtData = linkExtData;
    }
}
