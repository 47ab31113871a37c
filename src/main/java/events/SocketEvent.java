package events;

/**
 * A change on one of App's two sockets, posted on the bus. success tells the sockets apart: it
 * is true for the tournament socket and false for the main one, so the main screens act on
 * events whose isSuccess()/hasError() is false and the tournament screens on those whose success
 * is true. message is the reason the socket gave, if any.
 */
public class SocketEvent {
    public final boolean success;
    public final String message;

    public SocketEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasError() {
        return success;
    }
}
