/*
 * Classifies the device's screen-size bucket from the size bits of the configuration's
 * screenLayout.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSize {

    public static boolean isLargeScreen(Context context) {
        // The mask removes the other screenLayout flags, such as long or notlong, before the
        // comparison.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeOrLargerScreen(Context context) {
        // The size constants rise from small to xlarge, so >= LARGE is true for both large and
        // xlarge, while isLargeScreen is true for large only.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNormalScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isNormalOrLargerScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isXLargeScreen(Context context) {
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
}
