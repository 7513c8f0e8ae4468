package com.classic.common;

import android.app.Activity;
import android.os.Bundle;

import com.classic.slot.SlotApp;

import java.util.Map;

/**
 * A part of the game's Java side. It attaches itself to the activity in init() and then gets the
 * activity's lifecycle calls; its answers go to the script through dispatchEvent.
 */
public abstract class Component
{
    public abstract void init();

    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
    }

    public void onResume(Activity activity)
    {
    }

    public void onDestroy(Activity activity)
    {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
    {
    }

    public void dispatchEvent(String eventName, Map<String, Object> argMap)
    {
        ActivityBase activity = ActivityBase.getContext();
        if (activity != null)
            ((SlotApp) activity.getApplication()).dispatchEvent(eventName, argMap);
    }
}
