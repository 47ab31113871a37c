/*
 * SocketEvent adding nothing of its own; passes the socket flag and message through.
 */
package events;

public class ConnectionErrorEvent extends SocketEvent {
    public ConnectionErrorEvent(boolean tournament, String message) {
        super(tournament, message);
    }
}
