package com.classic.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the game's activity: registers the components in setComponents and hands them the
 * activity's lifecycle calls.
 */
public abstract class ActivityBase extends Cocos2dxActivity
{
    private static ActivityBase context = null;

    protected ComponentManager componManager = new ComponentManager();

    private final List<Component> components = new ArrayList<>();

    /**
     * Tasks that wait for the activity to be resumed again.
     */
    private final List<Runnable> resumedTasks = new ArrayList<>();

    private boolean resumed = false;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The current activity: null before the first one is created and after it is destroyed.
     */
    public static ActivityBase getContext()
    {
        return context;
    }

    public ComponentManager getComponentManager()
    {
        return componManager;
    }

    protected abstract void setComponents();

    public void attach(Component component)
    {
        components.add(component);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setComponents();
        for (Component component : components)
            component.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        for (Component component : components)
            component.onResume(this);
        List<Runnable> tasks;
        synchronized (resumedTasks)
        {
            resumed = true;
            tasks = new ArrayList<>(resumedTasks);
            resumedTasks.clear();
        }
        for (Runnable task : tasks)
            task.run();
    }

    @Override
    protected void onPause()
    {
        synchronized (resumedTasks)
        {
            resumed = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        for (Component component : components)
            component.onDestroy(this);
        if (context == this)
            context = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Component component : components)
            component.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs the task on the UI thread now when the activity is resumed, else when it next resumes.
     */
    public void runOnResumed(Runnable task)
    {
        synchronized (resumedTasks)
        {
            if (!resumed)
            {
                resumedTasks.add(task);
                return;
            }
        }
        runOnUiThread(task);
    }

    public void runOnUiThreadDelay(Runnable task, long delayMillis)
    {
        uiHandler.postDelayed(task, delayMillis);
    }
}
