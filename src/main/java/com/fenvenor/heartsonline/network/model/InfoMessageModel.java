/*
 * Payload model pairing one message's data with the room token it belongs to.
 */
package com.fenvenor.heartsonline.network.model;

public class InfoMessageModel extends BaseModel {
    private MessageDataModel message;
    private String roomToken;

    public MessageDataModel getMessage() {
        return this.message;
    }

    public String getRoomToken() {
        return this.roomToken;
    }

    public void setMessage(MessageDataModel messageDataModel) {
        this.message = messageDataModel;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
