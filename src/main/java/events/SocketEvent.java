package events;

/**
 * A change on one of App's two sockets, posted on the bus. tournament tells the sockets apart:
 * it is true for the tournament socket and false for the main one, so the main screens act on
 * events whose isTournament() is false and the tournament screens on those whose tournament is
 * true. message is the reason the socket gave, if any.
 */
public class SocketEvent {
    public final boolean tournament;
    public final String message;

    public SocketEvent(boolean tournament, String message) {
        this.tournament = tournament;
        this.message = message;
    }

    public boolean isTournament() {
        return tournament;
    }
}
