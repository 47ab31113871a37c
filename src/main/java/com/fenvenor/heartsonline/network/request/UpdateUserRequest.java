/*
 * Carries the current user for an update. Either setUser or the public user field supplies the
 * model, then getCall passes the object to updateUser.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.UserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class UpdateUserRequest extends BaseRequest {

    /**
     * current user
     */
    public UserModel user;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().updateUser(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.UPDATE_USER;
    }

    /**
     * This has the same effect as assigning the public user field directly.
     */
    public void setUser(UserModel user) {
        this.user = user;
    }
}
