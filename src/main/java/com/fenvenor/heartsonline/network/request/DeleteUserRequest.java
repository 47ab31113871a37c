/*
 * Request sending one user id to the deleteUser service method; the id is only set, never read
 * back here, and getServiceMethod reports DELETE_USER.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class DeleteUserRequest extends BaseRequest {
    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().deleteUser(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.DELETE_USER;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
