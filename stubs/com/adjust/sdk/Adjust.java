// Stand-in for the Adjust SDK: the attribution server is out of reach here, so each call logs,
// under the tag "Adjust", what it would send.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent token=" + event.eventToken + " callbackParameters=" + event.callbackParameters
                + (event.currency == null ? "" : " revenue=" + event.revenue + " currency=" + event.currency));
    }

    public static void gdprForgetMe(Context context) {
        Log.d(TAG, "gdprForgetMe " + context.getPackageName());
    }

    public static void setPushToken(String token, Context context) {
        Log.d(TAG, "setPushToken " + token);
    }
}
