/*
 * Payload model carrying a room token, the sending user's data and a batch of MessageDataModel
 * entries, which can be read or replaced as one whole list.
 */
package com.fenvenor.heartsonline.network.model;

import java.util.ArrayList;

public class MessageModel extends BaseModel {
    private ArrayList<MessageDataModel> messages;
    private String roomToken;
    private MessageUserModel user;

    public ArrayList<MessageDataModel> getMessages() {
        return this.messages;
    }

    public String getRoomToken() {
        return this.roomToken;
    }

    public MessageUserModel getUser() {
        return this.user;
    }

    public void setMessages(ArrayList<MessageDataModel> messages) {
        this.messages = messages;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setUser(MessageUserModel messageUserModel) {
        this.user = messageUserModel;
    }
}
