/*
 * Request wrapping a UserModel for the getDeviceUser service method; like CreateUserRequest it
 * exposes the user both as a public field and through setUser, and getServiceMethod reports
 * GET_DEVICE_USER.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.UserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetDeviceUserRequest extends BaseRequest {
    public UserModel user;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().getDeviceUser(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_DEVICE_USER;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
