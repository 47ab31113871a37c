/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class ReconnectingEvent extends SocketEvent {
    public ReconnectingEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
