/*
 * Request carrying one user id to the getFriends service method; getCall builds the Retrofit Call
 * from this object but does not send it.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetFriendsRequest extends BaseRequest {
    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().getFriends(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_FRIENDS;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
