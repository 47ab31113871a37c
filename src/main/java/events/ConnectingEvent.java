/*
 * SocketEvent naming only which socket it concerns; its message is always null.
 */
package events;

public class ConnectingEvent extends SocketEvent {
    public ConnectingEvent(boolean tournament) {
        super(tournament, null);
    }
}
