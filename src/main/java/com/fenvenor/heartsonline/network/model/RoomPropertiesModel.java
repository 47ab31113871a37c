/*
 * Holds the settings of one room as plain fields: int values for card passing, game mode, hand
 * count, hand time, minimum level and room version, and boolean flags for lock, tournament and
 * jack variant. Each getter and setter maps straight to one field with no checks, so any int is
 * accepted and kept.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class RoomPropertiesModel implements Serializable {
    private int cardPassing;
    private int gameMode;
    private int handCount;
    private int handTime;
    /**
     * Boolean fields are read through is-prefixed getters; setLock writes this field although its
     * parameter is named lock.
     */
    private boolean isLock;
    private int minLevel;
    private boolean isTournament;
    private boolean jackVariant;
    private int roomVersion;

    public int getCardPassing() {
        return cardPassing;
    }

    public int getGameMode() {
        return gameMode;
    }

    public int getHandCount() {
        return handCount;
    }

    public int getHandTime() {
        return handTime;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getRoomVersion() {
        return roomVersion;
    }

    public boolean isJackVariant() {
        return jackVariant;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isTournament() {
        return isTournament;
    }

    public void setCardPassing(int cardPassing) {
        this.cardPassing = cardPassing;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public void setHandTime(int handTime) {
        this.handTime = handTime;
    }

    public void setJackVariant(boolean jackVariant) {
        this.jackVariant = jackVariant;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setRoomVersion(int roomVersion) {
        this.roomVersion = roomVersion;
    }
}
