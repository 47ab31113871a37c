/*
 * Converts an XP total into a level from 1 to 16, the percent of progress through that level and a
 * badge drawable that changes every two levels.
 */
package com.fenvenor.heartsonline.ui.game;

import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fuzzymobilegames.heartsonline.R;

public class LevelCalculator {
    /**
     * Inclusive, back-to-back XP bounds; row i is level i + 1.
     */
    public static final int[][] LEVEL_RANGES = {
            {0, 79},
            {80, 399},
            {400, 1299},
            {1300, 3069},
            {3070, 6069},
            {6070, 12069},
            {12070, 24069},
            {24070, 48069},
            {48070, 96069},
            {96070, 196069},
            {196070, 400069},
            {400070, 800069},
            {800070, 1600069},
            {1600070, 3200069},
            {3200070, 5600069},
            {5600070, 8800069}
    };
    public static final int[] BADGE_RES_IDS = {
            R.drawable.badge1,
            R.drawable.badge2,
            R.drawable.badge3,
            R.drawable.badge4,
            R.drawable.badge5,
            R.drawable.badge6,
            R.drawable.badge7,
            R.drawable.badge8
    };

    /**
     * For example, 240 XP falls in 80 to 399, so it is level 2 at (160 / 319) * 100 = 50.15,
     * stored as 50, with badge index (2 − 1) / 2 = 0. Negative XP gives level 1 at 0 percent, XP
     * above 8800069 gives level 16 at 100, and the top of a range, such as 399, gives 100.
     */
    public static LevelModel getLevelModel(int xp) {
        int level = 0;
        int percent;
        if (xp < 0) {
            level = 1;
            percent = percent(0, 1);
        } else if (xp <= 8800069) {
            percent = 0;
            for (int i = 0; i < LEVEL_RANGES.length; i++) {
                int min = LEVEL_RANGES[i][0];
                int max = LEVEL_RANGES[i][1];
                if (min <= xp && max >= xp) {
                    level = i + 1;
                    percent = percent(xp - min, max - min);
                    break;
                }
            }
        } else {
            level = LEVEL_RANGES.length;
            percent = percent(1, 1);
        }
        LevelModel model = new LevelModel();
        model.setLevel(level);
        model.setLevelPercent(percent);
        model.setLevelBadgeResourceId(BADGE_RES_IDS[(level - 1) / 2]);
        return model;
    }

    /**
     * Float division, scaled to 100 and truncated toward zero.
     */
    private static int percent(long xp, long levelTotal) {
        return (int) (((float) xp / levelTotal) * 100);
    }
}
