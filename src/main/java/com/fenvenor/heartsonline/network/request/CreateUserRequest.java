/*
 * Request wrapping a UserModel for the createUser service method; the user can be set through the
 * public field or setUser, and getCall passes the whole request as its argument.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.UserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class CreateUserRequest extends BaseRequest {
    public UserModel user;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().createUser(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.CREATE_USER;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
