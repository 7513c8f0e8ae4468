// Stand-in for the AppLovin SDK's consent dialog: no dialog here, it is dismissed at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinUserService {
    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }

    public void showConsentDialog(Context context, OnConsentDialogDismissListener listener) {
        listener.onDismiss();
    }
}
