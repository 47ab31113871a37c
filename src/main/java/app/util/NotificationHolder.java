/*
 * Holds a single NotificationModel through a getter and setter. It is null until set, and setting
 * null clears it.
 */
package app.util;

import com.fenvenor.heartsonline.network.model.NotificationModel;

import util.NotificationReceivedEvent;

public class NotificationHolder extends NotificationReceivedEvent {

    private NotificationModel notification;

    public NotificationModel getNotification() {
        return notification;
    }

    public void setNotification(NotificationModel notification) {
        this.notification = notification;
    }
}
