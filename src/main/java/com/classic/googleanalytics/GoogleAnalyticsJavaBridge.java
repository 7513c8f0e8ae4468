/*
 * Static entry point that forwards a JSON event string to the first GoogleAnalyticsComponent
 * registered with the shared ActivityBase context.
 */
package com.classic.googleanalytics;

import android.util.Log;

import com.classic.common.ActivityBase;
import com.classic.common.Component;

import java.util.List;

public class GoogleAnalyticsJavaBridge {

    private static final String TAG = "GoogleAnalyticsJB";

    /**
     * Returns null when there is no context or no such component.
     */
    private static GoogleAnalyticsComponent getCompon() {
        if (ActivityBase.getContext() != null) {
            List<Component> componentList = ActivityBase.getContext().getComponentManager().findComponent(GoogleAnalyticsComponent.class);
            if (componentList != null && componentList.size() > 0) {
                return (GoogleAnalyticsComponent) componentList.get(0);
            }
        }
        return null;
    }

    public static void trackEvent(String data) {
        Log.i (TAG, "trackEvent");
        GoogleAnalyticsComponent component = getCompon();
        // Without a component the event is dropped after the log line.
        if (component != null) {
            component.trackEvent(data);
        }
    }
}
