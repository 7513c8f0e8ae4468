/*
 * Application that installs multidex, initialises Firebase and registers itself for activity
 * lifecycle callbacks. Those callbacks keep resumed windows on, pause and resume Adjust, and count
 * started activities. When that count drops to zero, or SlotActivity stops, dispatchEvent sends
 * "activity-stopped" to the script side. dispatchEvent turns a map into JSON and builds a
 * GlobalEventManager.emit call. That call is queued through runOnResumed and then run on the GL
 * thread.
 */
package com.classic.slot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.classic.common.ActivityBase;
import com.google.firebase.FirebaseApp;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = SlotApp.class.getSimpleName();

    /**
     * Started-but-not-stopped activities: raised in onActivityStarted and lowered in
     * onActivityStopped.
     */
    private int activeCount = 0;

    /**
     * Class name of the most recently started activity.
     */
    private String curActivity = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Returns at once without a context, because the script is scheduled through it.
     */
    public void dispatchEvent(String eventName, Map<String, Object> argMap)
    {
        if(ActivityBase.getContext() == null)
            return;

        JSONObject params = new JSONObject();
        // putOpt skips entries whose key or value is null, and a failing entry is only logged, so
        // the rest are still added.
        if (argMap != null && !argMap.isEmpty())
        {
            for (Map.Entry<String, Object> e : argMap.entrySet())
            {
                try
                {
                    String key = e.getKey();
                    Object value = e.getValue();
                    params.putOpt(key, value);
                }
                catch (JSONException exJson)
                {
                    Log.d(TAG, exJson.getMessage(), exJson);
                }
            }
        }

        StringBuilder fmtJs = new StringBuilder();
        try
        {
            fmtJs.append("GlobalEventManager.emit(\"");
            fmtJs.append(eventName);
            fmtJs.append("\", JSON.parse(decodeURIComponent(\"");
            // The JSON is URL-encoded so quotes cannot end the JS string literal. + is turned into
            // %20 because decodeURIComponent leaves + as is. Example: {"a":"x y"} becomes
            // %7B%22a%22%3A%22x%20y%22%7D.
            fmtJs.append(URLEncoder.encode(params.toString(), "utf-8").replace("+", "%20"));
            fmtJs.append("\")));");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        final String script = fmtJs.toString();
        Log.d(TAG, "evalString -> " + script);

        // The script is handed to runOnResumed, and from there it is posted to the GL thread,
        // where evalString runs it.
        ActivityBase.getContext().runOnResumed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "execute eval string on ui thread -> " + script);
                ActivityBase.getContext().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "execute eval string on gl thread -> " + script);
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
            }
        });

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Window window = activity.getWindow();
        // Set on each resumed activity's window, so the screen stays on.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Adjust.onResume();
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount++;

        curActivity = activity.getClass().getName();

        Log.d(TAG, "SlotApp Start activeCount: " + activeCount + " name: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        // At zero, no activity is visible, and the event carries only the count.
        if (activeCount == 0) {
            Map<String, Object> argMap = new HashMap<>();
            argMap.put("activeCount", activeCount);
            dispatchEvent("activity-stopped", argMap);
        }
        else if (activity.getClass().getName().equals("com.classic.slot.SlotActivity"))
        {
            Map<String, Object> argMap = new HashMap<>();
            argMap.put("activeCount", activeCount);
            argMap.put("curActivity", curActivity);
            dispatchEvent("activity-stopped", argMap);
        }
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/classic/slot/SlotApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Without this registration, none of the lifecycle callbacks above would run.
        registerActivityLifecycleCallbacks(this);
    }
}
