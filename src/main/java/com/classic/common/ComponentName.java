/*
 * Keys under which ComponentManager stores each component, one per name.
 */
package com.classic.common;

public enum ComponentName
{
    FACEBOOK,
    GOOGLE_PAY,
    FCM,
    ADJUST,
    GOOGLE_ANALYTICS,
    APPLOVIN
}
