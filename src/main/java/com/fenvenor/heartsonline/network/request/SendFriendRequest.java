package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

/**
 * Friend request that either sends or cancels, chosen by the cancel flag.
 */
public class SendFriendRequest extends BaseRequest {

    /**
     * id of the requesting user
     */
    private String userId;

    /**
     * id of the user the request is about
     */
    private String friendUserId;

    /**
     * if user wants to cancel the request
     * */
    private boolean isCancel;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().sendFriendRequest(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SEND_FRIEND_REQUEST;
    }

    /**
     * False by default, so a request sent without calling this is treated as a new request, not a
     * cancel.
     */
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
