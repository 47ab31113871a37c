package com.fenvenor.heartsonline.network.model;

import java.util.List;

/**
 * The signed-in user as the server sends it: a BaseUserModel that also carries the user's
 * achievements.
 */
public class UserModel extends BaseUserModel {
    private List<AchievementModel> achievements;

    public List<AchievementModel> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementModel> achievements) {
        this.achievements = achievements;
    }
}
