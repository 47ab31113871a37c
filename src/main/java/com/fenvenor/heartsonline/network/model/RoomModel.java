/*
 * Describes one game room: its token, owner, capacity, member list and a RoomPropertiesModel with
 * the game settings, plus a friend-present flag that starts false. Rooms compare equal by token,
 * so list lookups such as indexOf or contains match another copy of the same room.
 */
package com.fenvenor.heartsonline.network.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomModel implements Serializable {
    private boolean isYourFriendHere = false;
    private int maxUserCount;
    private UserModel ownerUser;
    private RoomPropertiesModel properties;
    private String roomToken;
    private ArrayList<BaseUserModel> users;

    @Override
    public boolean equals(Object obj) {
        // Equal when both tokens match by TextUtils.equals, which also counts two null tokens as
        // equal, or when it is the same object; the argument must be a non-null RoomModel because
        // it is cast and dereferenced first.
        return TextUtils.equals(roomToken, ((RoomModel) obj).roomToken) || super.equals(obj);
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public UserModel getOwnerUser() {
        return ownerUser;
    }

    public RoomPropertiesModel getProperties() {
        return properties;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public ArrayList<BaseUserModel> getUsers() {
        return users;
    }

    public boolean isYourFriendHere() {
        return isYourFriendHere;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public void setOwnerUser(UserModel ownerUser) {
        this.ownerUser = ownerUser;
    }

    public void setProperties(RoomPropertiesModel properties) {
        this.properties = properties;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setUsers(ArrayList<BaseUserModel> users) {
        this.users = users;
    }

    public void setYourFriendHere(boolean yourFriendHere) {
        isYourFriendHere = yourFriendHere;
    }
}
