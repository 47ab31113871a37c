/*
 * Request carrying a user id, a friend's user id and a cancel flag to the acceptFriend service
 * method; getCall hands over the whole object, and getServiceMethod reports SEND_FRIEND_REQUEST.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class AcceptFriendRequest extends BaseRequest {
    private String userId;
    private String friendUserId;
    /**
     * Defaults to false; only setCancel changes it.
     */
    private boolean isCancel;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().acceptFriend(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SEND_FRIEND_REQUEST;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
