/*
 * Holds one RoomModel with a room's details; getRoom returns it, or null when no room is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;

public class GetRoomDetailResponse extends BaseResponse {

    /**
     * room data model
     */
    private RoomModel room;

    public RoomModel getRoom() {
        return room;
    }
}
