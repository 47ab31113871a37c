/*
 * Carries a game invitation made of the inviting user, the invited friend and the room token, each
 * set through its setter. getCall then passes the object to sendInviteGame, and getServiceMethod
 * reports SEND_INVITE_GAME.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.BaseUserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class SendInviteGameRequest extends BaseRequest {

    /**
     * user who invites
     */
    private BaseUserModel user;

    /**
     * friend who is invited
     */
    private BaseUserModel friend;

    /**
     * token of the room
     */
    private String roomToken;

    @Override
    public Call getCall() {
        // Any setter that is not called leaves its field null when this object is handed over.
        return ApiServiceFactory.createService().sendInviteGame(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SEND_INVITE_GAME;
    }

    public void setFriend(BaseUserModel friend) {
        this.friend = friend;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setUser(BaseUserModel user) {
        this.user = user;
    }
}
