/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class ReconnectErrorEvent extends SocketEvent {
    public ReconnectErrorEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
