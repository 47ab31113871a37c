/*
 * Write-only model carrying a game mode, a room token and a user; it extends BaseModel and has no
 * getters, so these values are only set here.
 */
package com.fenvenor.heartsonline.network.model;

public class RoomStateModel extends BaseModel {
    private int gameMode;
    private String roomToken;
    private BaseUserModel user;

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setUser(BaseUserModel user) {
        this.user = user;
    }
}
