package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.UserModel;

/**
 * Room and the user who joined it.
 */
public class UserJoinedRoomResponse extends BaseResponse {

    /**
     * the room user joined it
     */
    private RoomModel room;

    /**
     * the user who joined the room
     */
    private UserModel user;

    public RoomModel getRoom() {
        return room;
    }

    /**
     * The joining user, separate from the room's own user list.
     */
    public UserModel getUser() {
        return user;
    }
}
