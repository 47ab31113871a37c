/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class ReconnectEvent extends SocketEvent {
    public ReconnectEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
