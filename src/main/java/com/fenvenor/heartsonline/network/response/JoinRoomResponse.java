/*
 * Holds the RoomModel of the joined room; getRoom returns it, or null when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;

public class JoinRoomResponse extends BaseResponse {

    /**
     * room model that user join it
     */
    private RoomModel room;

    public RoomModel getRoom() {
        return room;
    }
}
