// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (play-services-ads), which can't be had
// here: the default options, which hold nothing.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
