// Stand-in for the Play Games Services SDK's PlayGames, which can't be had here. The signed-in player
// is the one a run names in the system properties stub.playgames.playerId and stub.playgames.name;
// with either unset, nobody is signed in.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static final String PLAYER_ID_PROPERTY = "stub.playgames.playerId";
    static final String NAME_PROPERTY = "stub.playgames.name";

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    /** The player named by the system properties, or null when they are not set. */
    static Player signedInPlayer() {
        String id = System.getProperty(PLAYER_ID_PROPERTY);
        String name = System.getProperty(NAME_PROPERTY);
        if (id == null || id.isEmpty() || name == null || name.isEmpty()) {
            return null;
        }
        return new Player(id, name);
    }
}
