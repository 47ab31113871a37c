package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

/**
 * One card. type holds a suit from CLUB 0 to HEART 3. Face ranks are JACK 11, QUEEN 12, KING 13
 * and AS 14. Penalty points are 1 per heart, 13 for the queen of spades and -10 for the jack of
 * diamonds.
 */
public class IskambilModel implements Serializable {
    public static final int AS = 14;
    public static final int CLUB = 0;
    public static final int DIAMOND = 1;
    public static final int HEART = 3;
    public static final int HEARTS_PENALTY_POINT = 1;
    public static final int JACK_OF_DIAMOND_POINT = -10;
    public static final int JACK = 11;
    public static final int KING = 13;
    public static final int QUEEN = 12;
    public static final int QUEEN_OF_SPADES_PENALTY_POINT = 13;
    public static final int SPADE = 2;
    public int image;
    public boolean isDroppedCard;
    public int number;
    public int turn;
    public int type;
}
