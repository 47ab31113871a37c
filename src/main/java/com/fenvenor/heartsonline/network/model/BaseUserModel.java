/*
 * A player's profile on top of RawUserModel: avatar, identity ids, chat and block flags,
 * tournament state, turn and game order, plus a list of per-mode score records. Win, lose and XP
 * totals are not stored. They are summed over the scores list on each call, and the level is
 * computed from that XP total. The order is read from the score entry for GameMode.ALL. Equality
 * is decided by the inherited userId, falling back to RawUserModel's equals.
 */
package com.fenvenor.heartsonline.network.model;

import android.text.TextUtils;

import app.util.AvatarResources;
import app.util.DateUtils;

import com.fenvenor.heartsonline.ui.game.LevelCalculator;

import java.util.List;

public class BaseUserModel extends RawUserModel {
    public int avatarIndex;
    public String avatarUrl;
    public String blockedDate;
    private String color;
    public String facebookId;
    public String firebaseId;
    private int gameOrder;
    public boolean isAdmin;
    private boolean isBot;
    private boolean isBotGuest;
    public boolean isChatEnable;
    private boolean isFacebookUser;
    private boolean isGuest;
    public boolean isMessageBlocked;
    public boolean isNewApp;
    private boolean isTournamentContinue;
    private boolean isTournamentGameOver;
    private boolean isTournamentNormal;
    private boolean isTournamentWin;
    private int score;
    /**
     * This list may be null. Every derived getter below treats a null or empty list as zero.
     */
    public List<ScoreModel> scores;
    private String title;
    private int turn;

    @Override
    public boolean equals(Object obj) {
        // Users match when their userIds are equal by TextUtils.equals, which also counts two null
        // ids as equal. Otherwise (null or another type too) RawUserModel's equality decides.
        if (obj instanceof BaseUserModel && TextUtils.equals(this.userId, ((BaseUserModel) obj).userId)) {
            return true;
        }
        return super.equals(obj);
    }

    public int getAvatarIndex() {
        return this.avatarIndex;
    }

    /**
     * The resource is looked up from avatarIndex on each call, so it always follows the current
     * index.
     */
    public int getAvatarRes() {
        return AvatarResources.getAvatarRes(this.avatarIndex);
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getColor() {
        return this.color;
    }

    public String getFacebookId() {
        return this.facebookId;
    }

    public String getFirebaseId() {
        return this.firebaseId;
    }

    public int getGameOrder() {
        return this.gameOrder;
    }

    /**
     * The level is recomputed on every call from the summed XP. Changing the scores list therefore
     * changes the level, with nothing cached here.
     */
    public LevelModel getLevel() {
        return LevelCalculator.getLevelModel(getXP());
    }

    /**
     * Adds the lose count of every ScoreModel, whatever its game mode. For example, entries with 2
     * and 3 losses give 5.
     */
    public int getLose() {
        if (this.scores != null && this.scores.size() > 0) {
            int total = 0;
            for (ScoreModel scoreModel : this.scores) {
                total += scoreModel.getLose();
            }
            return total;
        }
        return 0;
    }

    /**
     * Returns the order of the first score entry whose game mode equals the ordinal of
     * GameMode.ALL, which is 1. If there is no such entry, or the list is null or empty, it
     * returns 0, which looks the same as a real order of 0.
     */
    public int getOrder() {
        if (this.scores != null && this.scores.size() > 0) {
            for (ScoreModel scoreModel : this.scores) {
                if (scoreModel.getGameMode() == GameMode.ALL.ordinal()) {
                    return scoreModel.getOrder();
                }
            }
        }
        return 0;
    }

    /**
     * The result of DateUtils.daysSinceDate for blockedDate is turned into a decimal string here.
     */
    public String getRemainingBlockDay() {
        return Long.toString(DateUtils.daysSinceDate(this.blockedDate));
    }

    /**
     * This is a separate stored value, not derived from the scores list the way win, lose and XP
     * are.
     */
    public int getScore() {
        return this.score;
    }

    public List<ScoreModel> getScores() {
        return this.scores;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTurn() {
        return this.turn;
    }

    /**
     * Sums wins across all score entries, with the same null and empty handling as getLose.
     */
    public int getWin() {
        if (this.scores != null && this.scores.size() > 0) {
            int total = 0;
            for (ScoreModel scoreModel : this.scores) {
                total += scoreModel.getWin();
            }
            return total;
        }
        return 0;
    }

    /**
     * Sums XP across all modes. For example, entries with 120 and 80 give 200, and that total is
     * what getLevel passes to LevelCalculator.
     */
    public int getXP() {
        if (this.scores != null && this.scores.size() > 0) {
            int total = 0;
            for (ScoreModel scoreModel : this.scores) {
                total += scoreModel.getXp();
            }
            return total;
        }
        return 0;
    }

    public boolean isBot() {
        return this.isBot;
    }

    public boolean isBotGuest() {
        return this.isBotGuest;
    }

    public boolean isChatEnable() {
        return this.isChatEnable;
    }

    public boolean isFacebookUser() {
        return this.isFacebookUser;
    }

    public boolean isGuest() {
        return this.isGuest;
    }

    public boolean isMessageBlocked() {
        return this.isMessageBlocked;
    }

    public boolean isNewApp() {
        return this.isNewApp;
    }

    public boolean isTournamentContinue() {
        return this.isTournamentContinue;
    }

    public boolean isTournamentGameOver() {
        return this.isTournamentGameOver;
    }

    public boolean isTournamentNormal() {
        return this.isTournamentNormal;
    }

    public boolean isTournamentWin() {
        return this.isTournamentWin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChatEnable(boolean isChatEnable) {
        this.isChatEnable = isChatEnable;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFacebookUser(boolean isFacebookUser) {
        this.isFacebookUser = isFacebookUser;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public void setGameOrder(int gameOrder) {
        this.gameOrder = gameOrder;
    }

    /**
     * Writes the name field inherited from RawUserModel directly.
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setNewApp(boolean isNewApp) {
        this.isNewApp = isNewApp;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTournamentNormal(boolean isTournamentNormal) {
        this.isTournamentNormal = isTournamentNormal;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }
}
