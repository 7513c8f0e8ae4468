package com.classic.common.functions;

import android.os.Build;

public class SendEMail
{
    /**
     * The device's Android version, such as "15".
     */
    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }
}
