// Stand-in for SafeDK's touch report: it logs the touch it is given.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdk, MotionEvent event) {
        Log.d("DetectTouchUtils", "activityOnTouch " + sdk + " " + event);
    }
}
