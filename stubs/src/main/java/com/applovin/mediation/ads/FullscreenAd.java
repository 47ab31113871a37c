// Part of the stand-in for the AppLovin MAX SDK, which can't be had here: what its interstitial and
// rewarded ads share. A load always fills: onAdLoaded is called on the main thread. Showing a loaded
// ad calls, on the main thread, onAdDisplayed, then what the ad adds (a reward), then onAdHidden, and
// uses the load up; showing an ad that is not loaded calls onAdDisplayFailed.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    /** MAX's error code for showing an ad that is not ready. */
    private static final int FULLSCREEN_AD_NOT_READY = -24;

    private final String adUnitId;
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd(adUnitId);
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onAdDisplayFailed(ad, new MaxError(FULLSCREEN_AD_NOT_READY, "ad not ready: " + adUnitId));
                return;
            }
            listener.onAdDisplayed(ad);
            onShown(listener, ad);
            listener.onAdHidden(ad);
        });
    }

    /** What the ad does between being displayed and hidden. */
    void onShown(MaxAdListener listener, MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }
}
