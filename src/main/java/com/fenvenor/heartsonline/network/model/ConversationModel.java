/*
 * Serializable chat-list entry holding the last message, the sender and receiver, and an unread
 * count. It is identified by the receiver's user id.
 */
package com.fenvenor.heartsonline.network.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ConversationModel implements Serializable {
    private String message;
    private UserModel receiver;
    private UserModel sender;
    private int unreadCount;

    @Override
    public boolean equals(Object obj) {
        // Only receiver ids are compared. Message, sender and unreadCount play no part; null,
        // another type or an unset receiver never match.
        if (obj instanceof ConversationModel && this.receiver != null && TextUtils.equals(this.receiver.getUserId(), ((ConversationModel) obj).getConversationId())) {
            return true;
        }
        return false;
    }

    /**
     * The receiver must be set first. With a null receiver this throws NullPointerException
     * instead of returning null.
     */
    public String getConversationId() {
        return this.receiver.getUserId();
    }

    public String getMessage() {
        return this.message;
    }

    public UserModel getReceiver() {
        return this.receiver;
    }

    public UserModel getSender() {
        return this.sender;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReceiver(UserModel userModel) {
        this.receiver = userModel;
    }

    public void setSender(UserModel userModel) {
        this.sender = userModel;
    }

    /**
     * No lower bound is enforced, so any int, including a negative one, is stored as given.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
