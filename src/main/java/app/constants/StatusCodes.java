package app.constants;

/**
 * Status codes the game server puts in statusCode: SUCCESS is the 200 of every answer that went
 * well, ERROR a refused socket request, and the others the reasons a room can't be joined.
 */
public class StatusCodes {
    public static final int SUCCESS = 200;
    public static final int ERROR = 500;
    public static final int ROOM_FULL = 601;
    public static final int SEAT_FULL = 602;
    public static final int ROOM_REMOVED = 603;
    public static final int LEVEL_ERROR = 604;
}
