// Stand-in for the Play Games Services SDK's GamesSignInClient, which can't be had here: the player is
// authenticated when a run has named one (see PlayGames).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer() != null));
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }
}
