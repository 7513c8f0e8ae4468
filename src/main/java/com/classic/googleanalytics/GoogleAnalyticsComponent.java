/*
 * Logs analytics events to Firebase Analytics from a JSON description. onCreate obtains the
 * FirebaseAnalytics instance for the activity, so trackEvent relies on onCreate having run first.
 * trackEvent maps a numeric event code to an event name and copies the JSON params object into a
 * Bundle of strings.
 */
package com.classic.googleanalytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.classic.common.ActivityBase;
import com.classic.common.Component;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAnalyticsComponent extends Component{
    private static final String TAG = "GoogleAnalyticsCP";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init() {
        ActivityBase.getContext().attach(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Log.i ("GoogleAnalytics", "trackEvent");
    }

    void trackEvent(String json) {
        Bundle params = new Bundle();
        String eventName = "none";
        try {
            JSONObject data = new JSONObject(json);

            // optInt yields 0 when "event" is missing or not a number, which maps to "sign_up";
            // any code outside 0 to 3 keeps the name "none".
            Integer eventType = data.optInt("event");
            if(eventType == 0) {
                eventName =  "sign_up";
            } else if(eventType == 1) {
                eventName =  "login";
            } else if(eventType == 2) {
                eventName =  "add_payment_info";
            } else if(eventType == 3) {
                eventName =  "add_ads_info";
            }
            // optString returns a nested object as its text, so
            // {"event":1,"params":{"method":"email"}} logs "login" with method=email; a missing
            // params gives "", which throws JSONException here and leaves the bundle empty.
            JSONObject paramsObj = new JSONObject(data.optString("params"));

            Iterator<String> iterator = paramsObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns numbers and booleans into their text, so every parameter is sent
                // as a string.
                String value = paramsObj.getString(key);
                Log.i (TAG, key + " : " + value);
                
                params.putString(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i (TAG, "pushEvent: " + eventName);
        Log.i (TAG, "params: " + params);
        // Runs even after a parse error, with whatever name and parameters were set before it.
        mFirebaseAnalytics.logEvent(eventName, params);
    }
}
