/*
 * Receives the result of the messaging-token request started in App.onCreate, storing the token in
 * App.fcmToken on success and logging a warning with the failure otherwise; until it completes,
 * getFcmToken returns null.
 */
package com.fenvenor.heartsonline.application;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class FcmTokenFetcher implements OnCompleteListener<String> {
    final App app;

    FcmTokenFetcher(App app) {
        this.app = app;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w(app.tag, "Fetching FCM registration token failed", task.getException());
            return;
        }

        app.fcmToken = task.getResult();
    }
}
