/*
 * Connects script and ApplovinComponent in both directions. The public static entry points look up
 * the registered component and run the matching component method on the UI thread. They return at
 * once, and do nothing if no activity or component exists. The package-private on… methods go the
 * other way: they wrap results in a map and dispatch them as script events on the caller's thread,
 * mostly under ads-onCallbackEventAds.
 */
package com.classic.applovin;

import com.classic.common.ActivityBase;
import com.classic.common.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinJavaBridge {

    /**
     * 同意sdk
     *
     * @param isAct "1"代表同意，其他代表不同意
     */
    public static void gdprSDK(final String isAct) {
        // The component is looked up on the calling thread and captured, so the posted task uses
        // the component found at call time.
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.gdprSDK(isAct);
            }
        });
    }

    private static ApplovinComponent getCompon() {
        if (ActivityBase.getContext() == null) {
            return null;
        }
        // Takes the first match if several components of this class are registered. A null or
        // empty list means none.
        List<Component> list = ActivityBase.getContext().getComponentManager().findComponent(ApplovinComponent.class);
        if (list == null || list.size() <= 0) {
            return null;
        }
        return (ApplovinComponent) list.get(0);
    }

    public static void getILRD(final String str) {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw data is only stored on the component.
                compon.onILRD(str);
            }
        });
    }

    public static void getIdfa() {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.getIdfa();
            }
        });
    }

    /**
     * Must come after the SDK has loaded, otherwise ApplovinComponent.initSDK ignores it.
     */
    public static void initSDK() {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.initSDK();
            }
        });
    }

    public static void isPictureReady(final String str) {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.isPictureReady(str);
            }
        });
    }

    public static void isVideoReady(final String str) {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.isVideoReady(str);
            }
        });
    }

    static void onGAID(String gaid) {
        Component compon = getCompon();
        // With no component registered, the id report is dropped.
        if (compon == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "report");
        map.put("result", "success");
        // The key is idfa but the value is the whole advertisingId, systemVersion and deviceModel
        // string built by AdvertisingIdTask.
        map.put("idfa", gaid);
        compon.dispatchEvent("ads-onCallbackEventAds", map);
    }

    /**
     * ILRD revenue goes out under google-analytics-callback-events with name adView, not under the
     * ad event name.
     */
    static void onILRD(double revenue, String all, String rawData) {
        Component compon = getCompon();
        if (compon == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "adView");
        map.put("revenue", revenue);
        map.put("all", all);
        map.put("rawData", rawData);
        compon.dispatchEvent("google-analytics-callback-events", map);
    }

    static void onNetworkJs(String type, String result, String channel, String adPositionId) {
        Component compon = getCompon();
        if (compon == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "selfNew");
        map.put("type", type);
        map.put("result", result);
        map.put("channel", channel);
        map.put("adPositionId", adPositionId);
        compon.dispatchEvent("ads-onCallbackEventAds", map);
    }

    /**
     * Used by the close listeners, with result picture or video naming the ad type and revenue
     * boxed from the ad's double.
     */
    static void onRevenueJs(String type, String result, Double revenue) {
        Component compon = getCompon();
        if (compon == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "selfNew");
        map.put("type", type);
        map.put("result", result);
        map.put("revenue", revenue);
        compon.dispatchEvent("ads-onCallbackEventAds", map);
    }

    /**
     * Sends adPositionId as the integer 0, whereas onShowJsByAdPositionId sends the caller's
     * string id.
     */
    static void onShowJs(String type, String result) {
        Component compon = getCompon();
        if (compon == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "selfNew");
        map.put("type", type);
        map.put("result", result);
        map.put("adPositionId", 0);
        compon.dispatchEvent("ads-onCallbackEventAds", map);
    }

    /**
     * Every show, ready and close report from ApplovinComponent passes through here with the
     * stored position id.
     */
    static void onShowJsByAdPositionId(String type, String result, String adPositionId) {
        Component compon = getCompon();
        if (compon == null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "selfNew");
        map.put("type", type);
        map.put("result", result);
        map.put("adPositionId", adPositionId);
        compon.dispatchEvent("ads-onCallbackEventAds", map);
    }

    public static void setUserId(final String uid) {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The uid becomes AppLovin's user identifier, set on the UI thread.
                compon.setUserId(uid);
            }
        });
    }

    /**
     * Plays a rewarded video. The outcome arrives later as a show failed, reward or videoClosed
     * event.
     */
    public static void show(final String str) {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.show(str);
            }
        });
    }

    /**
     * Plays an interstitial. The outcome arrives later as a showPicture failed or pictureClosed
     * event.
     */
    public static void showPicture(final String str) {
        final ApplovinComponent compon = getCompon();
        if (compon == null) {
            return;
        }
        ActivityBase.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                compon.showPicture(str);
            }
        });
    }

}
