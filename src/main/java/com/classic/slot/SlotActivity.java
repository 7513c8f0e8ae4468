/*
 * Main game activity. It registers the components this app uses, reports each touch to a touch
 * detector before normal dispatch, and ignores the back key.
 */
package com.classic.slot;

import android.os.Bundle;
import android.view.MotionEvent;

import com.classic.adjust.AdjustComponent;
import com.classic.applovin.ApplovinComponent;
import com.classic.common.ActivityBase;
import com.classic.common.ComponentName;
import com.classic.facebook.FacebookComponent;
import com.classic.fcm.FCMComponent;
import com.classic.googleanalytics.GoogleAnalyticsComponent;
import com.classic.googlebilling.GoogleBillingComponent;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class SlotActivity extends ActivityBase
{
    private static final String TAG = SlotActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setComponents()
    {
        // The billing bridge finds its component here by class, so without the GOOGLE_PAY entry
        // its calls do nothing.
        componManager.addComponent(ComponentName.FACEBOOK, new FacebookComponent());
        componManager.addComponent(ComponentName.GOOGLE_PAY, new GoogleBillingComponent("", false));
        componManager.addComponent(ComponentName.FCM, new FCMComponent());
        componManager.addComponent(ComponentName.ADJUST, new AdjustComponent());
        componManager.addComponent(ComponentName.GOOGLE_ANALYTICS, new GoogleAnalyticsComponent());
        componManager.addComponent(ComponentName.APPLOVIN, new ApplovinComponent());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event still goes to super afterwards, so normal touch handling is unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The body is empty and super is not called, so the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {}
}
