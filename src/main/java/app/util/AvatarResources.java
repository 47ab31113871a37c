/*
 * Maps an avatar index to a drawable resource id from a fixed table of twelve images.
 */
package app.util;

import androidx.annotation.DrawableRes;

import com.fuzzymobilegames.heartsonline.R;

public class AvatarResources {
    public static final int[] avatarResIds = {
            R.drawable.young_man, R.drawable.blonde_girl,
            R.drawable.brunette_girl, R.drawable.old_man,
            R.drawable.middle_aged_man, R.drawable.blonde_man,
            R.drawable.old_man2, R.drawable.black_man,
            R.drawable.slant_eyed_woman, R.drawable.latin_woman,
            R.drawable.black_woman, R.drawable.slant_eyed_man};

    @DrawableRes
    public static int getAvatarRes(int avatarIndex) {
        // Index -1 and any index past the end return 0. For example, 11 returns the last drawable
        // and 12 returns 0. Other negative indexes reach the array and throw.
        if (avatarIndex != -1 && (avatarIndex <= avatarResIds.length - 1)) {
            return avatarResIds[avatarIndex];
        }
        return 0;
    }

    public static int[] getAvatarResIds() {
        // Returns the shared array itself, so a caller that writes to it changes the table for
        // everyone.
        return avatarResIds;
    }
}
