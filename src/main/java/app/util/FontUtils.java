/*
 * Loads the app's comic typeface from assets, choosing the bold file for BOLD and the regular file
 * for every other FontType.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.fenvenor.heartsonline.util.FontType;

public class FontUtils {
    public static Typeface loadFont(Context context, FontType fontType) {
        // Builds a new Typeface on every call. A missing asset makes createFromAsset throw, and a
        // null fontType throws in the switch.
        return Typeface.createFromAsset(context.getAssets(), getFontAssetPath(fontType));
    }

    public static String getFontAssetPath(FontType fontType) {
        String fontAssetPath = "font/Wonder_Comic.ttf";
        switch (fontType) {
            case BOLD:
                fontAssetPath = "font/Wonder_Comic_Bold.ttf";
                break;
        }
        return fontAssetPath;
    }
}
