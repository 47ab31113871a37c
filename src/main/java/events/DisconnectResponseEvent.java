package events;

public class DisconnectResponseEvent extends SocketEvent {
    public DisconnectResponseEvent(boolean success, String message) {
        super(success, message);
    }

    public boolean isDisconnected() {
        return success;
    }
}
