/*
 * Tests the launched SlotActivity: its six components and their order, the screen kept on, the
 * activity-stopped event held until the next resume, the ignored back key, and touches logged
 * before normal dispatch.
 */
package com.classic.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.classic.adjust.AdjustComponent;
import com.classic.applovin.ApplovinComponent;
import com.classic.common.ActivityBase;
import com.classic.common.Component;
import com.classic.facebook.FacebookComponent;
import com.classic.fcm.FCMComponent;
import com.classic.googleanalytics.GoogleAnalyticsComponent;
import com.classic.googlebilling.GoogleBillingComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SlotActivityTest extends SlotTestBase {

    @Test
    public void startRegistersTheSixComponentsAndKeepsTheScreenOn() {
        launch();

        // getContext returns the launched activity, which ActivityBase.onCreate set.
        assertSame(activity, ActivityBase.getContext());
        List<Class<?>> classes = new ArrayList<>();
        // Component.class matches every component, and the manager's map keeps insertion order, so
        // this lists all of them in the order they were registered.
        for (Component component : activity.getComponentManager().findComponent(Component.class)) {
            classes.add(component.getClass());
        }
        assertEquals(Arrays.asList(FacebookComponent.class, GoogleBillingComponent.class, FCMComponent.class,
                AdjustComponent.class, GoogleAnalyticsComponent.class, ApplovinComponent.class), classes);
        // Created: Adjust's and AppLovin's components started their SDKs.
        assertTrue(logs("Adjust").get(0).startsWith("onCreate"));
        assertTrue(logs("ApplovinComponent").contains("SDK initialized."));
        int flags = activity.getWindow().getAttributes().flags;
        // The window flags must include FLAG_KEEP_SCREEN_ON, checked with a bit mask.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void lastActivityStoppedReachesTheScriptWhenResumedAgain() throws Exception {
        launch();
        controller.pause().stop();
        idle();
        // Nothing reaches the script while the activity is stopped.
        assertTrue(events("activity-stopped").isEmpty());

        controller.restart().resume();
        idle();
        List<JSONObject> events = events("activity-stopped");
        assertEquals(1, events.size());
        // Exactly one event arrives after the resume, and it counts 0 active activities, since no
        // other activity was started.
        assertEquals(0, events.get(0).getInt("activeCount"));
    }

    @Test
    public void slotActivityStoppedUnderAnotherActivityNamesIt() throws Exception {
        launch();
        // A plain Activity is set up over the slot, so one other activity is active when the slot
        // stops.
        Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        controller.restart().resume();
        idle();

        List<JSONObject> events = events("activity-stopped");
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getInt("activeCount"));
        // The event names that other activity's class as curActivity.
        assertEquals(Activity.class.getName(), events.get(0).getString("curActivity"));
    }

    @Test
    public void backKeyIsIgnoredAndTouchesAreReportedThenDispatched() {
        launch();
        activity.onBackPressed();
        // Back does not finish the activity.
        assertFalse(activity.isFinishing());

        final List<MotionEvent> touched = new ArrayList<>();
        View view = new View(activity);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // add returns true, so the listener consumes the event.
                return touched.add(event);
            }
        });
        activity.setContentView(view);
        idle();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);

        // Dispatch returns true and reaches the listener once, and DetectTouchUtils logs an
        // activityOnTouch line for the touch.
        assertTrue(activity.dispatchTouchEvent(down));
        assertEquals(1, touched.size());
        assertTrue(logs("DetectTouchUtils").get(0).startsWith("activityOnTouch org.coco2dx"));
    }
}
