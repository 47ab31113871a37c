/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class ReconnectFailedEvent extends SocketEvent {
    public ReconnectFailedEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
