// Stand-in for the Play Games Services SDK's Player, which can't be had here: the signed-in player's id
// and name; the stand-in has no profile picture.
package com.google.android.gms.games;

public class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHiResImageUrl() {
        return null;
    }
}
