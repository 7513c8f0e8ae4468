// Stand-in for the AppLovin SDK's privacy settings: it keeps the user's consent.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    /**
     * The consent last set, or null when none was.
     */
    public static Boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
