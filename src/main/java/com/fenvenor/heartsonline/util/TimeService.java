/*
 * Runs when the invitation alarm fires: cancels every notification the app has posted and removes
 * the current user's INVITED_ROOM_TOKEN, ending the invite window.
 */
package com.fenvenor.heartsonline.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Preferences.removeKey(Preferences.Keys.INVITED_ROOM_TOKEN);
    }
}
