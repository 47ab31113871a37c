/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class TransportEvent extends SocketEvent {
    public TransportEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
