/*
 * Pairs a room with its message data. getRoom returns the RoomModel and getData returns the list
 * of MessageDataModel, both as stored references and null when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.MessageDataModel;
import com.fenvenor.heartsonline.network.model.RoomModel;

import java.util.ArrayList;

public class GetRoomResponse extends BaseResponse {

    /**
     * list of messages data of the room
     */
    private ArrayList<MessageDataModel> data;

    /**
     * model of user's room
     */
    private RoomModel room;

    public ArrayList<MessageDataModel> getData() {
        return data;
    }

    public RoomModel getRoom() {
        return room;
    }
}
