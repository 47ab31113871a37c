/*
 * Request carrying one user id to the getSuggestionFriends service method; getCall passes the
 * whole object, and the id stays null when setUserId is not called.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetSuggestionFriendsRequest extends BaseRequest {
    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().getSuggestionFriends(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_SUGGESTION_FRIENDS;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
