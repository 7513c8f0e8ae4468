/*
 * Relays billing calls between the script layer and the GoogleBillingComponent registered with the
 * current ActivityBase. Public static entry points look up that component and post the matching
 * call to the UI thread, with consume also delayed. The package-level *OnJs methods carry results
 * back: each posts to the GL thread and sends a "pay-js-events" event whose payload names the step
 * and its value. With no context or no component, the calls that look it up do nothing and the
 * status queries answer "false". consumeDelayCount is shared state: recharge resets it, and each
 * consume moves its call further out.
 */
package com.classic.googlebilling;

import android.util.Log;

import com.classic.common.ActivityBase;
import com.classic.common.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleBillingJavaBridge
{
    /**
     * Counts consume calls since the last recharge, minus one. It starts at -1 and recharge resets
     * it to -1, so the first consume after a recharge sees 0.
     */
    public static int consumeDelayCount = -1;

    /**
     * Bridge messages are logged under the billing component's simple name, so they share a tag
     * with that component.
     */
    private static final String TAG = GoogleBillingComponent.class.getSimpleName();
    /**
     * Sent as componId in every payload this bridge dispatches.
     */
    private static final String COMPON_ID = "100";

    public static void consume(final String sku)
    {
        Log.d(TAG, "java bridge consume");

        // The delay below is count*2000+50 ms. After a recharge, the first consume runs after 50
        // ms, the second after 2050 ms and the third after 4050 ms, so queued consumes are two
        // seconds apart.
        consumeDelayCount++;
        Log.d(TAG, "java bridge consume consumeDelayCount:" + consumeDelayCount);
        // The component is looked up now and captured, so the delayed task runs on this instance.
        final GoogleBillingComponent compon = getCompon();
        if(compon != null)
            ActivityBase.getContext().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    compon.consume(sku);
                }
            }, consumeDelayCount*2000 + 50);
    }

    /**
     * Posts to the GL thread so the event is dispatched there; the event name is passed exactly as
     * written.
     */
    static void consumeOnJs(final String value)
    {
        ActivityBase.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent("comsume", value);
            }});
    }

    static void deliveryOnJs(final String value)
    {
        ActivityBase.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent("delivery", value);
            }});
    }

    /**
     * Sends one "pay-js-events" event through the component with componId, name and value, and
     * does nothing if no billing component is registered. The *OnJs callers post this to the GL
     * thread first.
     */
    static void dispatchEvent(String name, String value)
    {
        Component compon = getCompon();
        if(compon != null)
        {
            Map<String, Object> param = new HashMap<>();
            param.put("componId", COMPON_ID);
            param.put("name", name);
            param.put("value", value);
            compon.dispatchEvent("pay-js-events", param);
        }
    }

    public static void dispose()
    {
        final GoogleBillingComponent compon = getCompon();
        if(compon != null)
            ActivityBase.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compon.dispose();
                }
            });
    }

    /**
     * Returns the first GoogleBillingComponent the component manager finds. Returns null when
     * there is no context or when the lookup gives null or an empty list.
     */
    private static GoogleBillingComponent getCompon()
    {
        GoogleBillingComponent compon = null;
        if(ActivityBase.getContext() != null)
        {
            List<Component> compons = ActivityBase.getContext().getComponentManager().findComponent(GoogleBillingComponent.class);
            if(compons != null && compons.size() > 0)
                compon = (GoogleBillingComponent) compons.get(0);
        }
        return compon;
    }

    /**
     * Answers as a string, with "false" when no component is registered.
     */
    public static String isSetuped()
    {
        String res = "false";
        GoogleBillingComponent compon = getCompon();
        if(compon != null)
            res = String.valueOf(compon.isSetuped());
        return res;
    }

    public static String isSupported()
    {
        String res = "false";
        GoogleBillingComponent compon = getCompon();
        if(compon != null)
            res = String.valueOf(compon.isSupported());
        return res;
    }

    static void loadGoodsOnJs(final String value)
    {
        ActivityBase.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent("loadGoods", value);
            }});
    }

    public static void loadingGoods(final String goods)
    {
        Log.d(TAG, "java bridge loading goods");

        final GoogleBillingComponent compon = getCompon();
        if(compon != null)
            ActivityBase.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compon.loadingGoods(goods);
                }
            });
    }

    public static void recharge(final String skuData)
    {
        // Resets the consume spacing, so the consumes that follow this purchase start again at 50
        // ms.
        consumeDelayCount = -1;

        final GoogleBillingComponent compon = getCompon();
        if(compon != null)
            ActivityBase.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compon.recharge(skuData);
                }
            });
    }

    static void rechargeOnJs(final String value)
    {
         ActivityBase.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent("recharge", value);
            }});

    }

    /**
     * The component is looked up inside the GL task, so the null check applies when the task runs.
     * The payload adds errCode and err, as text, with value "failed".
     */
    static void rechargeOnJsFailed(final String errCode, final int err)
    {
        try
        {
            ActivityBase.getContext().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Component listener = getCompon();
                    if(listener != null)
                    {
                        Map<String, Object> param = new HashMap<>();
                        param.put("componId", COMPON_ID);
                        param.put("name", "recharge");
                        param.put("value", "failed");
                        param.put("errCode", errCode);
                        param.put("err", String.valueOf(err));
                        listener.dispatchEvent("pay-js-events", param);
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    static void setupOnJs(final String value)
    {
        ActivityBase.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "callback setup 2");
                dispatchEvent("setup", value);
            }});
    }

    public static void startSetup()
    {
        Log.d(TAG, "java bridge startSetup");
        final GoogleBillingComponent compon = getCompon();
        if(compon != null)
            ActivityBase.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    compon.startSetup();
                }
            });
    }
}
