package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.UserModel;

/**
 * A user leaving, with the bot that may take the seat.
 */
public class UserLeavedRoomResponse extends BaseResponse {

    /**
     * the user who left the room
     */
    private UserModel user;

    /**
     * the room the user left
     */
    private RoomModel room;

    /**
     * bot player
     */
    private UserModel bot;

    /**
     * May be null when no bot replaces the user.
     */
    public UserModel getBot() {
        return bot;
    }

    public RoomModel getRoom() {
        return room;
    }

    public UserModel getUser() {
        return user;
    }
}
