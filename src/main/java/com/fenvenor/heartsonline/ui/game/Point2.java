package com.fenvenor.heartsonline.ui.game;

/**
 * One line of the score table: row holds a player's total and col the player's absolute turn.
 */
public class Point2 {
    public int row;
    public int col;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
