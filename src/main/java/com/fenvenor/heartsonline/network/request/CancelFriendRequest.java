/*
 * Request naming a user and a friend for the cancelFriendRequest service method; getCall only
 * builds the Retrofit Call from this object, which is sent when the caller executes or enqueues
 * it, and getServiceMethod reports CANCEL_FRIEND_REQUEST.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class CancelFriendRequest extends BaseRequest {

    private String userId;
    private String friendUserId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().cancelFriendRequest(this);

    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.CANCEL_FRIEND_REQUEST;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
