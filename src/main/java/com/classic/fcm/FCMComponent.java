/*
 * Fetches the device's push registration token and forwards it, with any pending extra data, to
 * the rest of the app. It also captures extra data from the launch intent. getToken first asks for
 * the notification permission and checks that a Firebase app is initialised. It then requests the
 * token asynchronously, and the completion callback hands the token to Adjust and to
 * FCMJavaBridge.onToken, which raises a "push-token" event. Extra data is shared through the
 * FCMReportData singleton: onCreate stores it from the intent extras, and the token callback reads
 * it and resets it to an empty string.
 */
package com.classic.fcm;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.classic.common.ActivityBase;
import com.classic.common.Component;
import com.classic.common.LoggerUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class FCMComponent extends Component {
  private static final String TAG = FCMComponent.class.getSimpleName();
  /**
   * Request code matched in onRequestPermissionsResult to recognise the answer to the notification
   * permission request.
   */
  private static final int POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE = 2023;
  /**
   * Holds the extra data last read in the token callback; the value passed on is taken from
   * FCMReportData at that moment.
   */
  private String extData = "";

  void refreshData() {
  }
  /**
   * Requests POST_NOTIFICATIONS only when it is not yet granted; the answer comes back
   * asynchronously and is recognised by the request code above.
   */
  private void askNotificationPermission(Activity activity) {
    // This is only necessary for API level >= 33 (TIRAMISU)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) ==
              PackageManager.PERMISSION_GRANTED) {
        LoggerUtil.d(TAG, "askNotificationPermission POST_NOTIFICATIONS PERMISSION_GRANTED Already.");
      } else {
        LoggerUtil.d(TAG, "askNotificationPermission POST_NOTIFICATIONS START PERMISSION.");
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE);
      }
    } 
  } 
  /**
   * Does not wait for the permission answer: the token is requested in the same call and handled
   * later in the completion listener, so "get token end" is logged before any token arrives.
   */
  void getToken () {
    Log.d(TAG,"get token before");
    askNotificationPermission(ActivityBase.getContext());
    try {
      List<FirebaseApp> firebaseApps= FirebaseApp.getApps(ActivityBase.getContext());
      // Returns before the token request when no Firebase app is initialised.
      if(firebaseApps.size() <= 0) {
        Log.d(TAG,"firebaseApps.size() <= 0.");
        return;
      }
      if(firebaseApps.size() == 1 && firebaseApps.get(0) == null) {
        Log.d(TAG,"firebaseApps.size() = 1, firebaseApp == null.");
        return;
      }
      // An IllegalStateException thrown while setting up the request is caught below and only
      // printed; the token result itself arrives on the listener.
      FirebaseMessaging.getInstance().getToken()
              .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                  if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                  }
                  String token = task.getResult();
                  // Adjust receives any non-null token, even an empty one, but only when a context
                  // is available; the bridge below gets only non-empty tokens.
                  if(token != null) {
                    if(ActivityBase.getContext() != null)
                      Adjust.setPushToken(token, ActivityBase.getContext());
                  }
                  if(!TextUtils.isEmpty(token)){
                    // Reads the pending extra data and clears it right after the event, so a later
                    // token delivery sends an empty string unless new data was stored in between.
                    extData = FCMReportData.getInstance().getExtData();
                    FCMJavaBridge.onToken(token, extData);
                    FCMReportData.getInstance().setExtData("");
                  } else {
                    Log.d(TAG,"getToken token is null.");
                  }
                }
              });
    }catch (IllegalStateException e) {
      e.printStackTrace();
    }
    Log.d(TAG,"get token end");
  }
  @Override
  public void init() {
    // Attaches the component to the shared ActivityBase context; the bridges later look it up
    // through that context's component manager.
    ActivityBase.getContext().attach(this);
  }

  @Override
  public void onCreate(Activity activity, Bundle savedInstanceState) {
    super.onCreate(activity, savedInstanceState);
    // When the launching intent carries extras, an "extData" extra is stored in FCMReportData for
    // the next token or getExtData delivery, and the whole bundle is passed on for logging.
    if(activity.getIntent().getExtras() != null) {
      for (String key : activity.getIntent().getExtras().keySet()) {
        Object value = activity.getIntent().getExtras().get(key);
        Log.d(TAG, "Key: " + key + " Value: " + value);
        if(key.equals("extData")) {
          FCMReportData.getInstance().setExtData((String) value);
        }
      }
      FCMReportData.getInstance().receiveTapMessage(activity.getIntent().getExtras());
    }
  }
  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    LoggerUtil.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
    switch (requestCode) {
      case POST_NOTIFICATIONS_PERMISSION_REQUEST_CODE:
        // An empty grantResults array, as happens when the request is cancelled, is treated as
        // denied; either outcome is only logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          LoggerUtil.d(TAG, "onRequestPermissionsResult POST_NOTIFICATIONS PERMISSION_GRANTED.");
        } else {
          LoggerUtil.d(TAG, "onRequestPermissionsResult POST_NOTIFICATIONS not xx PERMISSION_GRANTED.");
        }
    }
  }
}
