// Stand-in for the Facebook SDK's LoginManager (facebook-login), which can't be had here. A login signs
// in, on the main thread, the user whose id and name a run sets in the system properties
// stub.facebook.id and stub.facebook.name: it makes that user's access token the current one and hands
// the callback manager a LoginResult. With either property unset the login fails with a
// FacebookException.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(CallbackManager callbackManager, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = System.getProperty("stub.facebook.id");
            String name = System.getProperty("stub.facebook.name");
            LoginResult result = null;
            FacebookException error = null;
            if (id == null || id.isEmpty() || name == null || name.isEmpty()) {
                error = new FacebookException("no Facebook user: stub.facebook.id and stub.facebook.name are not set");
            } else {
                AccessToken accessToken = new AccessToken(id, permissions);
                AccessToken.setCurrentAccessToken(accessToken);
                result = new LoginResult(accessToken);
            }
            if (callbackManager != null) {
                callbackManager.onLoginFinished(result, error);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
