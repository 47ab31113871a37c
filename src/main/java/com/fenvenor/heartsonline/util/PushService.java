/*
 * Receives Firebase Cloud Messaging data messages and turns them into NotificationModel entries,
 * stored chat messages, friend-list changes and system notifications. onMessageReceived parses the
 * numeric type; GENERAL messages only show a plain notification, while other types are first
 * checked against the stored USER_ID. A push for a different account is written straight into that
 * account's per-user preference keys, while a push for the current user updates the in-memory
 * singletons, posts bus events and may show a notification. Every notification uses channel "1"
 * and id 1, so a new one replaces the previous, and invitation pushes schedule TimeService to
 * clean up after five minutes.
 */
package com.fenvenor.heartsonline.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.ui.base.BusHelper;
import app.util.ChatMessageEvent;
import app.util.FriendUpdateEvent;
import app.util.NotificationHolder;

import com.appsflyer.AppsFlyerLib;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.ConversationModel;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.home.ACHome;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushService extends FirebaseMessagingService {
    /**
     * Removes the notification this service posts, which is always posted under id 1.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(1);
        }
    }

    /**
     * Android 12 (API 31) and later require an explicit mutability flag on PendingIntents, so
     * FLAG_IMMUTABLE is added there.
     */
    private void showNotification(Bundle bundle, String notificationTitle, String pushContent) {
        if (Build.VERSION.SDK_INT >= 31) {
            buildAndShowNotification(bundle, notificationTitle, pushContent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);//FLAG_IMMUTABLE
        } else {
            buildAndShowNotification(bundle, notificationTitle, pushContent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Opens App's target activity class, or ACHome when none is set, carrying the given bundle as
     * extras.
     */
    private void buildAndShowNotification(Bundle bundle, String notificationTitle, String pushContent, int pendingIntentFlags) {
        Class activityClass = App.getInstance().getTargetClass();
        if (activityClass == null) {
            activityClass = ACHome.class;
        }
        FirebaseCrashlytics.getInstance().log("showNotification " + activityClass);
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TOP is added only for targets other than ACGame and ACHome, so for those targets
        // an existing instance is brought forward by finishing the activities above it.
        if (activityClass != ACGame.class && activityClass != ACHome.class) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (bundle != null) intent.putExtras(bundle);
        // Request code 0 with the same target class reuses one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras with the newest bundle.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags);
        NotificationCompat.Builder notificationBuilder;
        // Channel id "1" has to match the channel created below, because on Android O and later a
        // notification posted to a channel that does not exist is not shown.
        notificationBuilder = new NotificationCompat.Builder(this, "1");
        Notification mNotification = notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(notificationTitle)
                .setDefaults(0)
                .setAutoCancel(true)
                .setContentTitle(notificationTitle)
                .setContentText(pushContent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushContent))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .build();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves the existing one in place, so
            // repeating this on every push is fine; on O and later IMPORTANCE_DEFAULT, not
            // PRIORITY_MAX, sets how intrusive it is.
            NotificationChannel channel = new NotificationChannel("1", "notification", NotificationManager.IMPORTANCE_DEFAULT);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }
        if (mNotificationManager != null) {
            // Cancelling and then re-posting id 1 keeps a single notification on screen, holding
            // the latest push.
            mNotificationManager.cancel(1);
            mNotificationManager.notify(1, mNotification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Starts as GENERAL, and a missing or non-numeric "type" value, or any exception while
        // parsing, leaves it there.
        NotificationType type = NotificationType.GENERAL;
        try {
            type = NotificationType.parse(Integer.parseInt(remoteMessage.getData().get("type")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == NotificationType.GENERAL) {
            String notificationTitle = "Hearts!";
            String pushContent = "";
            if (remoteMessage.getData().containsKey("notificationTitle")) {
                notificationTitle = remoteMessage.getData().get("notificationTitle");
            }
            if (remoteMessage.getData().containsKey("notificationText")) {
                pushContent = remoteMessage.getData().get("notificationText");
            }
            PendingIntent contentIntent;
            // The content intent wraps an empty Intent; on API 31 and later it is built with
            // FLAG_IMMUTABLE alone.
            if (Build.VERSION.SDK_INT >= 31) {
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);//FLAG_IMMUTABLE
            } else {
                contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Notification notification = new NotificationCompat.Builder(this, "1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(notificationTitle)
                    .setDefaults(0)
                    .setAutoCancel(true)
                    .setContentTitle(notificationTitle)
                    .setContentText(pushContent)
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("1", "notification", NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            if (notificationManager != null) {
                // Posting is wrapped so that a failure in the notification manager is only logged
                // instead of ending message handling.
                try {
                    notificationManager.cancel(1);
                    notificationManager.notify(1, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            String userId = remoteMessage.getData().get("toUserId");
            // A push addressed to an account other than the stored USER_ID is written into that
            // account's own keys by appending userId, instead of going to the current user's
            // in-memory singletons.
            if (!TextUtils.equals(Preferences.getString(Preferences.Keys.USER_ID), userId)) {
                NotificationModel notification = new NotificationModel();
                notification.setUser(App.getInstance().getGson().fromJson(remoteMessage.getData().get("user"), UserModel.class));
                notification.setNotificationText(remoteMessage.getData().get("notificationText"));
                notification.setType(type);
                if (notification.getType() == NotificationType.MESSAGE) {
                    ConversationModel conversation = App.getInstance().getGson().fromJson(remoteMessage.getData().get("conversation"), ConversationModel.class);
                    MessageUtil.addMessage(conversation.getConversationId(), conversation, true, userId);
                }
                // FRIEND_REMOVED is never kept in the notification list; it only sets the
                // friend-update flag and removes the user below.
                if (notification.getType() != NotificationType.FRIEND_REMOVED) {
                    NotificationUtil.addNotification(notification, userId);
                }

                if (notification.getType() == NotificationType.FRIEND_ACCEPTED || notification.getType() == NotificationType.FRIEND_REMOVED) {
                    // Written by name so the flag lands on FRIEND_UPDATE plus the recipient's id,
                    // not on the current user's key.
                    Preferences.putBooleanByName(Preferences.Keys.FRIEND_UPDATE.name() + userId, true);
                    FriendUtil.removeFriend(notification.getUser(), userId);
                }
                if (notification.getType() == NotificationType.INVITE_GAME) {
                    String pushContent = notification.getNotificationText();
                    notification.setRoomToken(remoteMessage.getData().get("roomToken"));
                    Bundle bundle = new Bundle();
                    bundle.putString("pushTitle", "Hearts!");
                    bundle.putString("pushContent", pushContent);
                    NotificationHolder inviteNotification = new NotificationHolder();
                    inviteNotification.setNotification(notification);
                    BusHelper.post(inviteNotification);
                    // When App's friends flag is set, the system notification is shown only if its
                    // pending flag is also set; otherwise it is always shown. Either way, a
                    // non-empty room token is saved and marked in the extras before showing.
                    if (App.getInstance().isFriendsFlag()) {
                        if (App.getInstance().isPendingFlag()) {
                            if (!TextUtils.isEmpty(notification.getRoomToken())) {
                                bundle.putBoolean("fromInviteGameNotification", true);
                                // Preferences.putString goes through Keys.getKey, so the token
                                // lands under the currently signed-in user's INVITED_ROOM_TOKEN
                                // key.
                                Preferences.putString(Preferences.Keys.INVITED_ROOM_TOKEN, notification.getRoomToken());
                            }
                            showNotification(bundle, "Hearts!", pushContent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(notification.getRoomToken())) {
                            bundle.putBoolean("fromInviteGameNotification", true);
                            Preferences.putString(Preferences.Keys.INVITED_ROOM_TOKEN, notification.getRoomToken());
                        }
                        showNotification(bundle, "Hearts!", pushContent);
                    }

                    //After 5 min actual room token expires
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(this, TimeService.class);
                    PendingIntent pendingIntent;
                    if (Build.VERSION.SDK_INT >= 31) {
                        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);//FLAG_IMMUTABLE
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // RTC_WAKEUP fires at wall-clock now plus 300000 ms even if the device sleeps;
                    // request code 0 with an equal intent gives the same PendingIntent, so a newer
                    // invite's alarm replaces any earlier one and restarts the countdown.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, pendingIntent);
                }
            } else {
                // Push for the signed-in user: optional fields are copied only when present, then
                // the type decides the title and body.
                NotificationModel notification = new NotificationModel();
                if (remoteMessage.getData().containsKey("user")) {
                    notification.setUser(App.getInstance().getGson().fromJson(remoteMessage.getData().get("user"), UserModel.class));
                }
                if (remoteMessage.getData().containsKey("achievement")) {
                    notification.setAchievement(App.getInstance().getGson().fromJson(remoteMessage.getData().get("achievement"), AchievementModel.class));
                }
                if (remoteMessage.getData().containsKey("notificationText")) {
                    notification.setNotificationText(remoteMessage.getData().get("notificationText"));
                }
                notification.setRoomToken(remoteMessage.getData().get("roomToken"));
                notification.setType(type);
                String notificationTitle = "Hearts!";
                String pushContent = "";
                if (notification.getType() == NotificationType.MESSAGE) {
                    ConversationModel conversation = App.getInstance().getGson().fromJson(remoteMessage.getData().get("conversation"), ConversationModel.class);
                    notificationTitle = conversation.getSender().getName();
                    pushContent = conversation.getMessage();
                    notification.setMessage(conversation.getMessage());
                    MessageUtil.getInstance().addMessage(conversation.getConversationId(), conversation, true);
                } else if (notification.getType() == NotificationType.FRIEND_ACCEPTED || notification.getType() == NotificationType.FRIEND_REQUEST || notification.getType() == NotificationType.INFO || notification.getType() == NotificationType.INVITE_GAME) {
                    pushContent = notification.getNotificationText();
                }
                // ACHIEVEMENT and FRIEND_REMOVED reach listeners only through the bus below; they
                // are never stored in NotificationUtil or shown as system notifications.
                if (notification.getType() != NotificationType.FRIEND_REMOVED && notification.getType() != NotificationType.ACHIEVEMENT) {
                    NotificationUtil.getInstance().addNotification(notification);
                }
                // Friend changes set the current user's FRIEND_UPDATE flag and post
                // FriendUpdateEvent before the user is removed through FriendUtil.
                if (notification.getType() == NotificationType.FRIEND_ACCEPTED || notification.getType() == NotificationType.FRIEND_REMOVED) {
                    Preferences.putBoolean(Preferences.Keys.FRIEND_UPDATE, true);
                    BusHelper.post(new FriendUpdateEvent());
                    FriendUtil.getInstance().removeFriend(notification.getUser());
                } else if (notification.getType() == NotificationType.MESSAGE) {
                    BusHelper.post(new ChatMessageEvent());
                }
                // Every type in this branch, ACHIEVEMENT included, is posted to the bus as a
                // NotificationHolder.
                NotificationHolder receivedNotification = new NotificationHolder();
                receivedNotification.setNotification(notification);
                BusHelper.post(receivedNotification);
                if (App.getInstance().isFriendsFlag()) {
                    if (App.getInstance().isPendingFlag() && notification.getType() != NotificationType.FRIEND_REMOVED && notification.getType() != NotificationType.ACHIEVEMENT) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pushTitle", notificationTitle);
                        bundle.putString("pushContent", pushContent);
                        showNotification(bundle, notificationTitle, pushContent);
                    }
                } else if (notification.getType() != NotificationType.FRIEND_REMOVED && notification.getType() != NotificationType.ACHIEVEMENT) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pushTitle", notificationTitle);
                    bundle.putString("pushContent", pushContent);
                    showNotification(bundle, notificationTitle, pushContent);
                }
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Passes each refreshed messaging token to AppsFlyer for uninstall measurement; this
        // service does not store the token itself.
        AppsFlyerLib.getInstance().updateServerUninstallToken(
                getApplicationContext(),
                token
        );
    }
}
