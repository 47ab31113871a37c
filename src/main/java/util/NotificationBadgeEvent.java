package util;

/**
 * Bus event telling the home screen to redraw its notification badge.
 */
public class NotificationBadgeEvent {
}
