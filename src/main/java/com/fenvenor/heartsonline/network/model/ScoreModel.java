/*
 * Read-only score record with game mode, win and lose counts, order and xp; it has no setters, so
 * each field stays 0 unless filled from outside.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class ScoreModel implements Serializable {
    private int gameMode;
    private int lose;
    private int order;
    private int win;
    private int xp;

    public int getGameMode() {
        return gameMode;
    }

    public int getLose() {
        return lose;
    }

    public int getOrder() {
        return order;
    }

    public int getWin() {
        return win;
    }

    public int getXp() {
        return xp;
    }
}
