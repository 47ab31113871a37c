/*
 * Request adding xp for a user through the incrementXp service method; it carries the user as a
 * UserModel rather than as a bare id.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.UserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class IncrementXpRequest extends BaseRequest {
    private UserModel user;
    private int xp;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().incrementXp(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.INCREMENT_XP;
    }

    public void setUserId(String userId) {
        // Each call replaces the user with a fresh UserModel holding only this id, so any earlier
        // user data is discarded.
        this.user = new UserModel();
        this.user.setUserId(userId);
    }

    public void setXp(int xp) {
        this.xp = xp;
    }
}
