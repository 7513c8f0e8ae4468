package com.classic.slot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.d_2;
import com.classic.fcm.FCMReportData;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches SlotApp and SlotActivity as the manifest declares them and reads what reaches the
 * engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SlotTestBase {
    private static final Pattern SCRIPT = Pattern.compile(
            "GlobalEventManager\\.emit\\(\"([^\"]+)\", JSON\\.parse\\(decodeURIComponent\\(\"([^\"]*)\"\\)\\)\\);");

    protected ActivityController<SlotActivity> controller;
    protected SlotActivity activity;

    /** The process outlives a test: the store and the pending push data start empty. */
    @Before
    public void clearProcessState() {
        d_2.clearStore();
        FCMReportData.getInstance().setExtData("");
        FCMReportData.getInstance().setLinkExtData("");
    }

    protected SlotActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SlotActivity.class));
    }

    protected SlotActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(SlotActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The payloads of the events of that name that reached the engine stand-in, in order, decoded
     * as the script's decodeURIComponent does (a '+' stays a '+').
     */
    protected static List<JSONObject> events(String eventName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String script : logs("Cocos2dxJavascriptJavaBridge")) {
            Matcher matcher = SCRIPT.matcher(script);
            if (matcher.matches() && matcher.group(1).equals(eventName)) {
                found.add(new JSONObject(URLDecoder.decode(matcher.group(2).replace("+", "%2B"), "utf-8")));
            }
        }
        return found;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
