package app.util;

/**
 * Posted on the bus when the friend list changed on the server, so the home screen reloads it.
 */
public class FriendUpdateEvent {
}
