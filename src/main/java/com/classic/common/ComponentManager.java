/*
 * Keeps the components in a map keyed by ComponentName that preserves insertion order, initialises
 * each one as it is added, and finds them by class.
 */
package com.classic.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity's registered components, by name, in the order they were added.
 */
public class ComponentManager
{
    private static final String TAG = ComponentManager.class.getSimpleName();

    private final Map<ComponentName, Component> components = new LinkedHashMap<>();

    public void addComponent(ComponentName name, Component component)
    {
        LoggerUtil.d(TAG, "addComponent " + name + ": " + component.getClass().getSimpleName());
        // init runs after put, and FacebookComponent's init attaches itself to
        // ActivityBase.getContext(), so components must be added once that context is set.
        components.put(name, component);
        component.init();
    }

    public List<Component> findComponent(Class<?> componentClass)
    {
        List<Component> found = new ArrayList<>();
        for (Component component : components.values())
        {
            if (componentClass.isInstance(component))
                found.add(component);
        }
        return found;
    }
}
