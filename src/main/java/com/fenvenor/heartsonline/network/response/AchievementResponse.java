/*
 * Holds an achievement model and a flag. The flag is a primitive boolean, so it reads false when
 * it is absent, and getAchievement returns null when no model is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.AchievementModel;

public class AchievementResponse extends BaseResponse {

    /**
     * true if the achievement was unlocked just now
     */
    private boolean isAchievementUnlockedNow;

    /**
     * achievement model
     */
    private AchievementModel achievement;

    public AchievementModel getAchievement() {
        return achievement;
    }

    public boolean isAchievementUnlockedNow() {
        return isAchievementUnlockedNow;
    }
}
