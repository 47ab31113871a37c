// Stand-in for the Facebook SDK's CallbackManager (facebook-core), which can't be had here: it keeps
// the login callback a LoginButton registers and hands it the outcome of a stand-in login. No login
// activity is started here, so onActivityResult has nothing to take.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    /** Hands the registered callback a login's outcome: a result, an error, or neither (cancelled). */
    public void onLoginFinished(LoginResult result, FacebookException error) {
        if (loginCallback == null) {
            return;
        }
        if (result != null) {
            loginCallback.onSuccess(result);
        } else if (error != null) {
            loginCallback.onError(error);
        } else {
            loginCallback.onCancel();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
