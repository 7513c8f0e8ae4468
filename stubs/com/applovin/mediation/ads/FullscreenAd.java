// Stand-in for what AppLovin MAX's full-screen ads share: no ad server here, so a load succeeds
// at once and showing it plays nothing; each callback comes on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd implements MaxAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private boolean ready;

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoaded(FullscreenAd.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(FullscreenAd.this);
                onShown();
                ready = false;
                listener.onAdHidden(FullscreenAd.this);
            }
        });
    }

    /**
     * What the ad reports between displayed and hidden.
     */
    void onShown() {
    }

    @Override
    public double getRevenue() {
        return 0;
    }
}
