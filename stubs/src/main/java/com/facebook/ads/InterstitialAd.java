// Stand-in for the Facebook Audience Network SDK's InterstitialAd, which can't be had here: loadAd
// makes it loaded, and show logs that it was shown and uses the load up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.d("FacebookInterstitialAd", "shown " + placementId);
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
