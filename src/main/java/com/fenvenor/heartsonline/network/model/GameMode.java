/*
 * Score modes; the ordinals, SINGLE 0 and ALL 1, are what BaseUserModel compares against
 * ScoreModel's game mode.
 */
package com.fenvenor.heartsonline.network.model;

public enum GameMode {
    SINGLE,
    ALL
}
