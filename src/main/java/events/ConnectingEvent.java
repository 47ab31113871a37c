package events;

public class ConnectingEvent extends SocketEvent {
    public ConnectingEvent(boolean success) {
        super(success, null);
    }
}
