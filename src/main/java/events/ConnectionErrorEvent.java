package events;

public class ConnectionErrorEvent extends SocketEvent {
    public ConnectionErrorEvent(boolean success, String message) {
        super(success, message);
    }
}
