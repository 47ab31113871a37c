package app.constants;

/**
 * Status codes the game server puts in statusCode. SUCCESS is the 200 the REST answers carry;
 * ERROR is the 1 that refused socket requests carry. The others answer a room join that can't be
 * made.
 */
public class StatusCodes {
    public static final int SUCCESS = 200;
    public static final int ERROR = 1;
    public static final int ROOM_FULL = 2;
    public static final int SEAT_FULL = 3;
    public static final int ROOM_REMOVED = 4;
    public static final int LEVEL_ERROR = 5;
}
