/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class DisconnectResponseEvent extends SocketEvent {
    public DisconnectResponseEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
