package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;

/**
 * Room the user left and whether the leave was forced.
 */
public class LeaveRoomResponse extends BaseResponse {

    /**
     * model of room that user left
     */
    private RoomModel room;

    /**
     * true if user was thrown out of the room
     */
    private boolean isThrown;

    public RoomModel getRoom() {
        return room;
    }

    /**
     * False for a voluntary leave.
     */
    public boolean isThrown() {
        return isThrown;
    }
}
