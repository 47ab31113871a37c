package util;

/**
 * Bus event telling the notification list that a notification was stored.
 */
public class NotificationReceivedEvent {
}
