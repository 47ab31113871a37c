package events;

public class ReconnectErrorEvent extends SocketEvent {
    public ReconnectErrorEvent(boolean success, String message) {
        super(success, message);
    }
}
