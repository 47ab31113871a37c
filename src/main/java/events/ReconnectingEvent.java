package events;

public class ReconnectingEvent extends SocketEvent {
    public ReconnectingEvent(boolean success, String message) {
        super(success, message);
    }
}
