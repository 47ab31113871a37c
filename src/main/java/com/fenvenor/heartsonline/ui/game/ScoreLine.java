package com.fenvenor.heartsonline.ui.game;

/**
 * One line of the score table: total holds a player's total and turn the player's absolute turn.
 */
public class ScoreLine {
    public int total;
    public int turn;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
