/*
 * Shows AppLovin MAX interstitial and rewarded video ads for script and reports the outcome back
 * through ApplovinJavaBridge. onCreate starts the SDK, whose asynchronous callback sets
 * isSDKLoaded, and creates both ad objects with their listeners. Script must then call initSDK,
 * which takes effect only once the SDK has loaded and starts the first loads. Until then, ready
 * checks and show calls report failure. A not-ready answer, a close or a display failure each
 * request a new load, throttled to one per 30 seconds per ad type. The position id of the latest
 * show call is kept in a field that the listeners' show reports use.
 */
package com.classic.applovin;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinUserService;
import com.classic.common.ActivityBase;
import com.classic.common.Component;
import com.classic.common.LoggerUtil;
import com.classic.common.functions.SendEMail;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ApplovinComponent extends Component {
    private static final String TAG = ApplovinComponent.class.getSimpleName();

    private final static String PICTURE_UNIT_ID = "YOUR_PICTURE_UNIT_ID";//插页广告
    private final static String VIDEO_UNIT_ID = "YOUR_VIDEO_UNIT_ID";//激励广告

    /**
     * Set once by initSDK. While it is false, both ready checks return false, so show and
     * showPicture report failure.
     */
    private boolean isInit = false;
    private static String idfaData;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener rewardedVideoListener;
    private MaxAdListener interstitialAdListener;

    private int retryAttemptPic;
    private int retryAttemptVideo;
    /**
     * Set only from the SDK initialization callback. gdprSDK and initSDK do nothing until it is
     * true.
     */
    private boolean isSDKLoaded;

    private String ilrdRawData;

    /**
     * Every show and showPicture call overwrites it, and listener callbacks read it later. A call
     * made while an ad is still open therefore changes the id reported when that ad closes.
     */
    private String adPositionId = "0";

    private AppLovinUserService userService;


    void gdprSDK(String isAct) {
        // Only the exact string "1" counts as acceptance. null or any other value, such as "0" or
        // "true", means refusal.
        boolean accept = "1".equals(isAct);
        Log.d(TAG, "gdprSDK accepted:" + isAct);
        // Takes effect at most once. After userService is set, later calls skip the whole block,
        // so a changed choice is not applied again. Calls made before the SDK has loaded do
        // nothing and leave userService null, so a later call can still act.
        if (userService == null && isSDKLoaded) {
            userService = AppLovinSdk.getInstance(ActivityBase.getContext()).getUserService();
            AppLovinSdkConfiguration appLovinSdkConfiguration = AppLovinSdk.getInstance(ActivityBase.getContext()).getConfiguration();
            // When the consent dialog applies, the SDK's own dialog is shown and the accept value
            // is not used.
            if (appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                // Show user consent dialog
                // 显示用户同意对话框
                userService.showConsentDialog(ActivityBase.getContext(), new AppLovinUserService.OnConsentDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            } else if (appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                // No need to show GDPR. Continue showing ads, etc.
                // Make sure to use AppLovinPrivacySettings.setHasUserConsent() and other related APIs to indicate user's consent status.
                // 无需显示GDPR。继续展示广告等。
                // 确保使用AppLovinPrivacySettings.setHasUserConsent()和其他相关API来指示用户的同意状态。
                LoggerUtil.d(TAG, "gdpr shouldShowConsentDialog not show.");
                // The DOES_NOT_APPLY and unknown branches both store accept as the user's consent
                // flag.
                if (accept) {
                    AppLovinPrivacySettings.setHasUserConsent(true, ActivityBase.getContext());
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(false, ActivityBase.getContext());
                }
            } else {//UNKNOWN 未知
                if (accept) {
                    AppLovinPrivacySettings.setHasUserConsent(true, ActivityBase.getContext());
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(false, ActivityBase.getContext());
                }
            }
        }
    }

    void getIdfa() {
        // Cleared before the lookup starts. The result reaches script through onGAID from
        // AdvertisingIdTask, not through this field.
        idfaData = "";
        // The lookup runs on a worker thread through AsyncTask, so this method returns before the
        // id is known.
        new AdvertisingIdTask(ActivityBase.getContext()).execute();
    }

    @Override
    public void init() {
        ActivityBase.getContext().attach(this);
    }

    void initSDK() {
        // Ignored before the SDK has loaded, so in that case script has to call again later. After
        // the first call that takes effect, repeats are no-ops.
        if (!isInit && isSDKLoaded) {
            isInit = true;
            retryFetch();
        }
    }

    boolean isNotInited() {
        return !isInit;
    }

    void isPictureReady(String adPositionId) {
        boolean ready = isInterstitialReady(adPositionId);
        // The answer goes back as an event of type isPictureReady with result success or failed,
        // tagged with the caller's position id.
        ApplovinJavaBridge.onShowJsByAdPositionId("isPictureReady", ready ? "success" : "failed", adPositionId);
    }

    void isVideoReady(String adPositionId) {
        // Rewarded readiness does not depend on the position id. The event type reported is
        // isReady.
        boolean ready = isReady();
        ApplovinJavaBridge.onShowJsByAdPositionId("isReady", ready ? "success" : "failed", adPositionId);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        AppLovinSdk.getInstance(activity).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                LoggerUtil.d(TAG, "SDK initialized.");
                // AppLovin SDK is initialized
                isSDKLoaded = true;
            }
        });

        // Ad objects and listeners are created right away, whether or not the SDK has loaded.
        // Loading waits for initSDK.
        setupCallbacks();
    }

    void onILRD(String rawData) {
        LoggerUtil.d(TAG, "onILRD:" + rawData);
        ilrdRawData = rawData;
    }

    void setUserId(String uid) {
        AppLovinSdk.getInstance(ActivityBase.getContext()).setUserIdentifier(uid);
    }

    protected void setupCallbacks() {

        initReward();
        initPic();
    }

    void show(String adPositionIdIn) {
        // The id is stored before the ready check, so both the immediate failure report and later
        // listener reports carry it.
        adPositionId = adPositionIdIn;
        Log.d(TAG, "show adPositionId:" + adPositionId);
        if (isReady()) {
            Log.d(TAG, "show isReady.");
            LoggerUtil.d(TAG, "show adPositionId:" + adPositionId);
            this.rewardedAd.showAd();
        } else {
            Log.d(TAG, "show not ready.");
            ApplovinJavaBridge.onShowJsByAdPositionId("show", "failed", adPositionId);
        }
    }


    void showPicture(String adPositionIdIn) {
        adPositionId = adPositionIdIn;
        Log.d(TAG, "showPicture adPositionId:" + adPositionId);
        if (isInterstitialReady(adPositionId)) {
            Log.d(TAG, "showPicture isReady.");
            interstitialAd.showAd();
        } else {
            Log.d(TAG, "showPicture not ready.");
            ApplovinJavaBridge.onShowJsByAdPositionId("showPicture", "failed", adPositionId);
        }
    }

    // 距上次请求超过30秒才重新加载
    private void fetchPic() {
        long timeNow = System.currentTimeMillis();
        // timeStampPic starts at 0, so the first call always loads. After a load at 100000 ms, a
        // call at 120000 is skipped (20000 ≤ 30000) and one at 131000 loads. The stamp is updated
        // before loadAd, so a failed load also blocks loads for the next 30 seconds.
        if (timeNow - timeStampPic > 30000) {
            timeStampPic = timeNow;
            this.interstitialAd.loadAd();
        }
    }

    private void fetchVideo() {
        long timeNow = System.currentTimeMillis();
        // Same throttle as fetchPic but with its own timestamp, so picture and video loads do not
        // block each other.
        if (timeNow - timeStampVideo > 30000) {
            timeStampVideo = timeNow;
            this.rewardedAd.loadAd();
        }
    }

    private long timeStampPic = 0;
    private long timeStampVideo = 0;

    private void initPic() {
        // The null check keeps the first ad object and listener if setupCallbacks runs again.
        if (this.interstitialAd == null) {
            this.interstitialAd = new MaxInterstitialAd(PICTURE_UNIT_ID, ActivityBase.getContext());
            this.interstitialAdListener = new MaxAdListener() {

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {//加载插屏失败
                    LoggerUtil.d(TAG, "onInterstitialFailed errorCode:" + error.toString());
                    // A failed load is only counted and starts no reload here. The next attempt
                    // comes from a ready check, a close or a display failure.
                    retryAttemptPic++;
                }

                @Override
                public void onAdLoaded(MaxAd ad) {//onInterstitialLoaded 加载插屏成功
                    retryAttemptPic = 0;
                    LoggerUtil.d(TAG, "onInterstitialLoaded");
                }

                @Override
                public void onAdClicked(MaxAd ad) {//插屏被点击
                    LoggerUtil.d(TAG, "onInterstitialClicked");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    ApplovinJavaBridge.onShowJsByAdPositionId("showPicture", "failed", adPositionId);
                    // Reports failure under the current position id and requests a new ad, subject
                    // to the 30-second throttle.
                    fetchPic();
                }

                @Override
                public void onAdHidden(MaxAd ad) {//插屏被关闭
                    LoggerUtil.d(TAG, "onInterstitialDismissed");
                    // Script first learns of the close, then a new load is requested, then the
                    // shown ad's revenue is reported with result picture.
                    ApplovinJavaBridge.onShowJsByAdPositionId("pictureClosed", "success", adPositionId);
                    fetchPic();
                    ApplovinJavaBridge.onRevenueJs("adRevenue", "picture", ad.getRevenue());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {//插屏被打开 onInterstitialShown
                    LoggerUtil.d(TAG, "onInterstitialShown");
                }

            };
            interstitialAd.setListener(interstitialAdListener);
        }
    }

    private void initReward() {
        if (this.rewardedAd == null) {
            //创建一个激励视频实例
            this.rewardedAd = MaxRewardedAd.getInstance(VIDEO_UNIT_ID, ActivityBase.getContext());

            this.rewardedVideoListener = new MaxRewardedAdListener() {

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {//失败回调 onRewardedVideoLoadFailure
                    LoggerUtil.d(TAG, "onRewardedVideoLoadFailure errorCode:" + error.toString());
                    retryAttemptVideo++;
                }

                @Override
                public void onAdLoaded(MaxAd ad) {//加载激励视频成功 onRewardedVideoLoadSuccess
                    retryAttemptVideo = 0;
                    LoggerUtil.d(TAG, "onRewardedVideoLoadSuccess");
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    LoggerUtil.d(TAG, "onRewardedVideoClicked");
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    LoggerUtil.d(TAG, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    LoggerUtil.d(TAG, "onRewardedVideoCompleted");
                    // The reward is reported to script when the video completes. onUserRewarded
                    // below sends nothing.
                    ApplovinJavaBridge.onShowJsByAdPositionId("reward", "success", adPositionId);

                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {//用户达到奖励资格时调用此回调。

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {//广告无法显示 onRewardedVideoPlaybackError
                    LoggerUtil.d(TAG, "onRewardedVideoPlaybackError errorCode:" + error.toString());
                    ApplovinJavaBridge.onShowJsByAdPositionId("show", "failed", adPositionId);
                    fetchVideo();
                }

                @Override
                public void onAdHidden(MaxAd ad) {//关闭广告时调用.
                    LoggerUtil.d(TAG, "onRewardedVideoClosed");
                    // Same order as the interstitial close: videoClosed is reported, a reload is
                    // requested, then the revenue is reported with result video.
                    ApplovinJavaBridge.onShowJsByAdPositionId("videoClosed", "success", adPositionId);
                    fetchVideo();
                    ApplovinJavaBridge.onRevenueJs("adRevenue", "video", ad.getRevenue());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }
            };
            //设置激励视频的监听
            rewardedAd.setListener(rewardedVideoListener);
        }
    }

    private boolean isInterstitialReady(String adPositionIdIn) {
        // Checked first because the ad objects only load after initSDK.
        if (isNotInited()) {
            return false;
        }
        boolean ready = interstitialAd.isReady();
        if (!ready) {
            fetchPic();
        }
        return ready;
    }

    private boolean isReady() {
        if (isNotInited()) {
            return false;
        }
        boolean ready = rewardedAd.isReady();
        // A not-ready answer also requests a load, so a later poll can turn into success once that
        // load finishes.
        if (!ready) {
            fetchVideo();
        }
        return ready;
    }

    private void retryFetch() {
        fetchPic();
        fetchVideo();
    }

    /**
     * Static, so it holds no reference to the component. It keeps the activity only weakly and
     * checks it before reporting.
     */
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

        private WeakReference<ActivityBase> activityReference;

        // only retain a weak reference to the activity
        AdvertisingIdTask(ActivityBase context) {
            activityReference = new WeakReference<>(context);
        }

        // doInBackground methods runs on a worker thread
        @Override
        protected String doInBackground(Void... objs) {
            LoggerUtil.d(TAG, "AdvertisingIdTask doInBackground.");
            AdvertisingIdClient.Info adInfo = null;
            try {
                // Any of the caught failures leaves adInfo null, which produces an empty id
                // instead of an exception.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ActivityBase.getContext().getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            String advertId = "";
            try {
                // With limit-ad-tracking enabled the id stays empty, so script still gets a
                // report, but with an empty advertisingId.
                if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                    advertId = adInfo.getId();
                }
            } catch (NullPointerException e) {

                e.printStackTrace();

            }

            return advertId;
        }

        // onPostExecute runs on main thread
        @Override
        protected void onPostExecute(String advertId) {

            ActivityBase activity = activityReference.get();
            // Nothing is reported if the activity has been collected or is finishing, so script
            // gets no GAID event in that case.
            if (activity != null && !activity.isFinishing()) {

                LoggerUtil.d(TAG, "advertId:" + advertId);
                if (TextUtils.isEmpty(advertId)) {
                    advertId = "";
                }
                if (TextUtils.isEmpty(idfaData)) {
                    idfaData = "";
                }
                // When no id was read, the result is
                // "advertisingId:;systemVersion:<version>;deviceModel:<model>". The fields are
                // joined with semicolons and are not escaped.
                ApplovinJavaBridge.onGAID("advertisingId:" + advertId + ";systemVersion:" + SendEMail.getSystemVersion() + ";deviceModel:" + Build.MODEL);
            }
        }

    }
}
