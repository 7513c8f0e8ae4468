/*
 * Sends game analytics events to the Adjust SDK. onCreate fills a static table that maps event
 * names to Adjust tokens, configures and starts Adjust, then applies the stored consent choice.
 * The tracking methods then build an AdjustEvent from a token and hand it to Adjust.trackEvent.
 * Some events add a gameName callback parameter and one adds a USD revenue. trackEventName looks a
 * name up in the table, so it can only track once onCreate has filled it.
 */
package com.classic.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.classic.common.ActivityBase;
import com.classic.common.Component;
import com.classic.common.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustComponent extends Component {

    private static final String TAG = AdjustComponent.class.getSimpleName();

    private static final String GDPR_KEY = "gdpr.key";
    private static final String GDPR_CONSENT_KEY = "gdpr_consent";

    /**
     * Static, so all instances share it. onCreate refills it and put overwrites existing keys, so
     * a repeated onCreate still leaves one token per name.
     */
    private static Map<String, String> eventMap = new HashMap<String, String>();

    // 获取当前的同意状态
    private boolean getGdprConsent() {
        SharedPreferences sharedPref = ActivityBase.getContext().getSharedPreferences(GDPR_KEY, Context.MODE_PRIVATE);
        // 默认值设置为 允许
        int value = sharedPref.getInt(GDPR_CONSENT_KEY, 1);
        return value != 0;
    }

    public void gdprSDK(boolean isAct){
        // Only withdrawn consent triggers Adjust.gdprForgetMe. Passing true does nothing, so
        // consent given later is not sent to Adjust from here.
        if (!isAct) {
            Adjust.gdprForgetMe(ActivityBase.getContext());
        }
    }

    @Override
    public void init() {
        ActivityBase.getContext().attach(this);
    }

    /**
     * Sends the token with the passed string as the gameName callback parameter. logDownloadEvent
     * and logSpinEvent build the same event.
     */
    public void logCreate_roleEvent(String token, String str) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        adjustEvent.addCallbackParameter("gameName", str);
        Adjust.trackEvent(adjustEvent);
    }

    public void logDownloadEvent(String token, String str) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        adjustEvent.addCallbackParameter("gameName", str);
        Adjust.trackEvent(adjustEvent);
    }

    public void logLevel5Event(String token) {
        trackEvent(token);
    }

    /**
     * f is unboxed, so it must not be null. Its value is sent as revenue in USD: 4.99f becomes
     * revenue 4.99 USD.
     */
    public void logPurchasedEvent(String token, Float f) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        adjustEvent.setRevenue(f.floatValue(), "USD");
        Adjust.trackEvent(adjustEvent);
    }

    public void logSpinEvent(String token, String str) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        adjustEvent.addCallbackParameter("gameName", str);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The names on the left are what callers pass to trackEventName. A name mapped to an empty
        // token stays in the table, but trackEventName skips it.
        eventMap.put("D2", "4ixx03");
        eventMap.put("D6", "8doykf");
        eventMap.put("D20", "j4hx9r");
        eventMap.put("Bigspender200", "attbqc");
        eventMap.put("Bigspender50", "r2npi8");
        eventMap.put("Dolphins20", "gullkd");
        eventMap.put("Dolphins10", "rjwgrl");
        eventMap.put("Minnows5", "xolu8i");
        eventMap.put("Minnows199", "4hmr2p");
        eventMap.put("Bigspender200_unique", "s07ae9");
        eventMap.put("Bigspender50_unique", "4gjk08");
        eventMap.put("Dolphins20_unique", "kd0hcm");
        eventMap.put("Dolphins10_unique", "6ayqik");
        eventMap.put("Minnows5_unique", "loi1up");
        eventMap.put("Minnows199_unique", "nvvf5a");
        eventMap.put("Coin199", "hg0l0p");
        eventMap.put("Coin499", "tubpu1");
        eventMap.put("Coin1999", "bvzkm4");
        eventMap.put("Coin999", "");
        eventMap.put("Coin9999", "kues19");
        eventMap.put("Jackpotbuyback4999", "32cssi");
        eventMap.put("firstpurchase9999", "qjvuu9");
        eventMap.put("Bustbuyback1999", "14sjrw");
        eventMap.put("Level18", "8l9sug");
        eventMap.put("Level27", "40vk59");
        eventMap.put("Level38", "17czqm");
        eventMap.put("Level52", "41gjsg");
        eventMap.put("Level18_unique", "yqlc63");
        eventMap.put("Level27_unique", "ry4620");
        eventMap.put("Level38_unique", "7ckfbx");
        eventMap.put("Level52_unique", "d2rod5");
        eventMap.put("WatchAD", "4tvcg7");
        eventMap.put("AddToCart", "2mh49p");

        // The production environment and verbose logging are set before Adjust.onCreate starts the
        // SDK.
        AdjustConfig config = new AdjustConfig(activity, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setAppSecret(1L, 0L, 0L, 0L, 0L);
        Adjust.onCreate(config);

        // 读取gdpr状态后gdprSDK();
        boolean gdpr = getGdprConsent();
        gdprSDK(gdpr);
    }


    /**
     * 事件
     *
     * @param eventToken
     */
    public void trackEvent(String eventToken) {
        LoggerUtil.d(TAG, "trackEvent" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    /**
     * 事件 eventName
     *
     * @param eventName D2
     */
    public void trackEventName(String eventName) {
        // An unknown name yields null, which TextUtils.isEmpty treats like an empty token, so
        // nothing is tracked. For example, "D2" resolves and is sent, while an unknown "X" is only
        // logged.
        String eventToken = eventMap.get(eventName);
        LoggerUtil.d(TAG, "trackEventName eventName:" + eventName + ",eventToken:" + eventToken);
        if (!TextUtils.isEmpty(eventToken)) {
            trackEvent(eventToken);
        }
    }

}
