// Stand-in for the Facebook Audience Network SDK's MediaView, which can't be had here: a plain container
// view (the media view of a native ad; no ad is served here).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
