/*
 * Keeps a newest-first list of at most 20 in-app notifications and persists it as JSON through
 * Preferences under the per-user NOTIFICATION key. getInstance lazily restores one shared object
 * from that JSON, and the instance methods change its list and then write the singleton back, so
 * callers should go through getInstance(). The static addNotification overload loads, updates and
 * writes a separate copy stored under NOTIFICATION plus a given user id, without touching the
 * singleton. Consecutive MESSAGE notifications from the same sender collapse into one entry whose
 * unread count grows.
 */
package com.fenvenor.heartsonline.util;

import android.text.TextUtils;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.NotificationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationUtil implements Serializable {
    /**
     * Static, so Gson leaves it out of the JSON; clearInstance nulls it so the next getInstance
     * re-reads storage.
     */
    private static NotificationUtil instance;

    private List<NotificationModel> notifications;

    public NotificationUtil() {
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    public static NotificationUtil getInstance() {
        if (instance == null) {
            try {
                // An empty stored string or any failure while deserializing yields a fresh empty
                // list instead of an exception.
                if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.NOTIFICATION))) {
                    instance = new NotificationUtil();
                } else {
                    instance = App.getInstance().getGson().fromJson(Preferences.getString(Preferences.Keys.NOTIFICATION), NotificationUtil.class);
                }
            } catch (Exception e) {
                instance = new NotificationUtil();
            }
        }
        return instance;
    }

    public void addNotification(NotificationModel notification) {
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        // Merge example: the head is a MESSAGE from user A with count 2; another MESSAGE from A
        // raises it to 3 and is not inserted, while one from B goes in at index 0 with count 1.
        // Only the head is compared, so A, B, A gives three entries.
        notification.setUnreadCount(1);
        if (notification.getType() == NotificationType.MESSAGE) {
            if (notifications.size() > 0 && notifications.get(0).getType() == NotificationType.MESSAGE && TextUtils.equals(notification.getUser().getUserId(), notifications.get(0).getUser().getUserId())) {
                notifications.get(0).setUnreadCount(notifications.get(0).getUnreadCount() + 1);
            } else {
                notifications.add(0, notification);
            }
        } else {
            notifications.add(0, notification);
        }
        // Each call inserts at most one item, so dropping the last (oldest) entry is enough to
        // hold the cap of 20.
        if (notifications.size() > 20) {
            notifications.remove(notifications.size() - 1);
        }
        // Writes the singleton's list, which is the one changed above when the caller obtained
        // this object from getInstance().
        Preferences.putString(Preferences.Keys.NOTIFICATION, App.getInstance().getGson().toJson(instance));
    }

    public void clearUnreadCount() {
        if (notifications != null && notifications.size() > 0) {
            for (NotificationModel notification : notifications) {
                notification.setUnreadCount(0);
            }
        }
        Preferences.putString(Preferences.Keys.NOTIFICATION, App.getInstance().getGson().toJson(instance));
    }

    public List<NotificationModel> getNotifications() {
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        return notifications;
    }

    /**
     * position must be a valid index into getNotifications(); the removal is persisted at once.
     */
    public void removeItem(int position) {
        notifications.remove(position);
        saveNotifications();
    }

    public void saveNotifications() {
        Preferences.putString(Preferences.Keys.NOTIFICATION, App.getInstance().getGson().toJson(instance));
    }

    //for direct save on preferences
    //from push service..
    public static void addNotification(NotificationModel notification, String userId) {
        NotificationUtil notificationUtil;
        // Reads by literal name, so the key is NOTIFICATION plus the passed userId rather than the
        // app user id that Keys.getKey would append.
        if (TextUtils.isEmpty(Preferences.getDecodedString(Preferences.Keys.NOTIFICATION.name() + userId))) {
            notificationUtil = new NotificationUtil();
        } else {
            notificationUtil = App.getInstance().getGson().fromJson(Preferences.getDecodedString(Preferences.Keys.NOTIFICATION.name() + userId), NotificationUtil.class);
        }
        if (notificationUtil.notifications == null) {
            notificationUtil.notifications = new ArrayList<>();
        }
        notification.setUnreadCount(1);
        if (notification.getType() == NotificationType.MESSAGE) {
            if (notificationUtil.notifications.size() > 0 && notificationUtil.notifications.get(0).getType() == NotificationType.MESSAGE && TextUtils.equals(notification.getUser().getUserId(), notificationUtil.notifications.get(0).getUser().getUserId())) {
                notificationUtil.notifications.get(0).setUnreadCount(notificationUtil.notifications.get(0).getUnreadCount() + 1);
            } else {
                notificationUtil.notifications.add(0, notification);
            }
        } else {
            notificationUtil.notifications.add(0, notification);
        }
        if (notificationUtil.notifications.size() > 20) {
            notificationUtil.notifications.remove(notificationUtil.notifications.size() - 1);
        }
        Preferences.putStringByName(Preferences.Keys.NOTIFICATION.name() + userId, App.getInstance().getGson().toJson(notificationUtil));
    }
}
