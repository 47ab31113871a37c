// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth), which can't be had here: the
// stand-in keeps no Google session, so signing out logs and completes.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        Log.d("GoogleSignIn", "signOut");
        return Tasks.forResult(null);
    }
}
