/*
 * SocketEvent naming only which socket it concerns; its message is always null.
 */
package events;

public class ConnectResponseEvent extends SocketEvent {
    public ConnectResponseEvent(boolean tournament) {
        super(tournament, null);
    }
}
