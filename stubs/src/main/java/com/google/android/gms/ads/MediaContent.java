// Stand-in for the Google Mobile Ads SDK's MediaContent (play-services-ads), which can't be had here:
// the media of a served native ad (no ad is served here).
package com.google.android.gms.ads;

public interface MediaContent {
}
