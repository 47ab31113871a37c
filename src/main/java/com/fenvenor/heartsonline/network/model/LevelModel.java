/*
 * Serializable level snapshot: the level number, the drawable resource id of its badge and a
 * progress percentage. BaseUserModel gets one from LevelCalculator using the player's summed XP.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class LevelModel implements Serializable {
    private int level;
    private int levelBadgeResourceId;
    private int levelPercent;

    public int getLevel() {
        return this.level;
    }

    public int getLevelBadgeResourceId() {
        return this.levelBadgeResourceId;
    }

    public int getLevelPercent() {
        return this.levelPercent;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelBadgeResourceId(int levelBadgeResourceId) {
        this.levelBadgeResourceId = levelBadgeResourceId;
    }

    public void setLevelPercent(int levelPercent) {
        this.levelPercent = levelPercent;
    }
}
