/*
 * Static entry points that find the first FCMComponent registered with the shared ActivityBase
 * context and send it named events carrying a map of values. onToken receives the result of the
 * component's token request, and getToken schedules that request on the UI thread. The two data
 * getters hand over a value stored in FCMReportData and reset it to an empty string, so each
 * stored value is read only once.
 */
package com.classic.fcm;

import android.util.Log;

import com.classic.common.ActivityBase;
import com.classic.common.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCMJavaBridge {

    private static final String TAG = FCMJavaBridge.class.getSimpleName();

    /**
     * Returns null when there is no context or no FCMComponent; if several are registered, the
     * first one found is used.
     */
    private static FCMComponent getCompon() {
        if (ActivityBase.getContext() != null) {
            List<Component> componentList = ActivityBase.getContext().getComponentManager().findComponent(FCMComponent.class);
            if (componentList != null && componentList.size() > 0) {
                return (FCMComponent) componentList.get(0);
            }
        }
        return null;
    }

    static void onToken(String token, String extData) {
        Log.d(TAG,"onToken result:" + token + ",extData:" + extData);
        // When no component is found, the token is dropped after logging.
        FCMComponent component = getCompon();
        if (component != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("extData", extData);
            component.dispatchEvent("push-token", params);
        }
    }

    public static void getToken() {
        Log.d(TAG,"android getToken");
        FCMComponent component = getCompon();
        if (component != null) {
            // Posts the call to the context's UI thread; the component's getToken also starts the
            // notification permission request from there.
            ActivityBase.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    component.getToken();
                }
            });
        }
    }

    public static void getExtData() {
        String extData = FCMReportData.getInstance().getExtData();
        // Clears the stored value before dispatching, so it is consumed even when no component is
        // found and no event is sent.
        FCMReportData.getInstance().setExtData("");
        Log.d(TAG,"getExtData data:" + extData);
        FCMComponent component = getCompon();
        if (component != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("extData", extData);
            component.dispatchEvent("push-extData", params);
        }
    }


    static void getLinkExtData() {
        Log.d(TAG,"getLinkExtData");
        String linkExtData = FCMReportData.getInstance().getLinkExtData();
        // Same read-then-clear order as getExtData, for the link extra data, sent under the
        // "receive-link-extData" event.
        FCMReportData.getInstance().setLinkExtData("");
        Log.d(TAG,"getLinkExtData data:" + linkExtData);
        FCMComponent component = getCompon();
        if (component != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("linkExtData", linkExtData);
            component.dispatchEvent("receive-link-extData", params);
        }
    }
}
