package util;

/**
 * Posted on the bus when a stored notification was accepted or removed, so the lists redraw.
 */
public class NotificationUpdatedEvent {
}
