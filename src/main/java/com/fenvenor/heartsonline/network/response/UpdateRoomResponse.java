/*
 * Has the same shape as GetRoomResponse but declares its message data as a List instead of an
 * ArrayList. getRoom returns the RoomModel and getData returns the list, both as stored and null
 * when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.MessageDataModel;
import com.fenvenor.heartsonline.network.model.RoomModel;

import java.util.List;

public class UpdateRoomResponse extends BaseResponse {

    /**
     * list of message data of the room
     */
    private List<MessageDataModel> data;

    /**
     * model of user's room
     */
    private RoomModel room;

    public List<MessageDataModel> getData() {
        return data;
    }


    public RoomModel getRoom() {
        return room;
    }
}
