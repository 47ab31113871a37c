package events;

public class TransportEvent extends SocketEvent {
    public TransportEvent(boolean success, String message) {
        super(success, message);
    }
}
