// Stand-in for the Firebase Cloud Messaging SDK's FirebaseMessagingService, which can't be had here: a
// plain Service; nothing pushes messages here, so a run hands them to onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
