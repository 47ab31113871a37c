package events;

public class ReconnectEvent extends SocketEvent {
    public ReconnectEvent(boolean success, String message) {
        super(success, message);
    }
}
