// Stand-in for the Google Mobile Ads SDK's InterstitialAd (play-services-ads), which can't be had here:
// as in the SDK, an instance only comes from a served ad, and none is served here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);
}
