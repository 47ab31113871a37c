// Stand-in for the Play Games Services SDK's PlayersClient, which can't be had here: the current player
// is the one a run names (see PlayGames); with none, the task fails with an ApiException.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    /** Play services' status code for "the user must sign in first". */
    private static final int SIGN_IN_REQUIRED = 4;

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.signedInPlayer();
        if (player == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED,
                    "sign-in required: " + PlayGames.PLAYER_ID_PROPERTY + " and " + PlayGames.NAME_PROPERTY + " are not set"));
        }
        return Tasks.forResult(player);
    }
}
