package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;

import java.util.List;

/**
 * Room list plus server wide counts.
 */
public class GetAllRoomResponse extends BaseResponse {

    /**
     * number of online users on the server
     */
    private int onlineUserCount;

    /**
     * number of rooms on the server
     */
    private int roomCount;

    /**
     * list of rooms
     */
    private List<RoomModel> rooms;

    /**
     * get number of online users on the server
     */
    public int getOnlineUserCount() {
        // Zero when the server omits the count.
        return onlineUserCount;
    }

    /**
     * get number of rooms on the server
     */
    public int getRoomCount() {
        return roomCount;
    }

    /**
     * get list of rooms
     */
    public List<RoomModel> getRooms() {
        return rooms;
    }
}
