// Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds, which can't be had here:
// initialising only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialize " + context.getPackageName());
    }
}
