/*
 * Checks LevelCalculator.getLevelModel against fixed xp values. Each case asserts the level, the
 * progress percent and the badge drawable, and puts the xp in the failure message. xp below zero
 * is held at the first level at 0 percent. xp past the top is held at the last level at 100
 * percent.
 */
package com.fenvenor.heartsonline.ui.game;

import static org.junit.Assert.assertEquals;

import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fuzzymobilegames.heartsonline.R;

import org.junit.Test;

public class LevelCalculatorTest {

    private static void assertLevel(int xp, int level, int percent, int badge) {
        LevelModel model = LevelCalculator.getLevelModel(xp);
        assertEquals("level of " + xp, level, model.getLevel());
        assertEquals("percent of " + xp, percent, model.getLevelPercent());
        assertEquals("badge of " + xp, badge, model.getLevelBadgeResourceId());
    }

    @Test
    public void xpGivesLevelProgressAndBadge() {
        assertLevel(0, 1, 0, R.drawable.badge1);
        assertLevel(240, 2, 50, R.drawable.badge1);
        assertLevel(400, 3, 0, R.drawable.badge2);
        assertLevel(8800069, 16, 100, R.drawable.badge8);
    }

    @Test
    public void xpOutsideTheRangesIsClamped() {
        assertLevel(-5, 1, 0, R.drawable.badge1);
        assertLevel(9000000, 16, 100, R.drawable.badge8);
    }
}
