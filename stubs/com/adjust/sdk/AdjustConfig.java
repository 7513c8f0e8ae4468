// Stand-in for the Adjust SDK's configuration: it keeps what Adjust.onCreate logs.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Empty here; the Adjust SDK uses these values to sign requests.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }
}
