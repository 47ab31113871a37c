package events;

public class ConnectResponseEvent extends SocketEvent {
    public ConnectResponseEvent(boolean success) {
        super(success, null);
    }

    public boolean isConnected() {
        return success;
    }
}
