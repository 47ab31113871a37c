package events;

public class ReconnectFailedEvent extends SocketEvent {
    public ReconnectFailedEvent(boolean success, String message) {
        super(success, message);
    }
}
