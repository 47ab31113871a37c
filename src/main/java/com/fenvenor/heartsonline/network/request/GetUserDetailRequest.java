/*
 * Request for a user's details: it carries a RawUserModel and an isThisMe flag to the
 * getUserDetail service method. Both are set-only here, and the flag stays false unless setThisMe
 * is called.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.RawUserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetUserDetailRequest extends BaseRequest {
    private RawUserModel user;
    private boolean isThisMe;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().getUserDetail(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_USER_DETAIL;
    }

    public void setThisMe(boolean isThisMe) {
        this.isThisMe = isThisMe;
    }

    public void setUser(RawUserModel user) {
        this.user = user;
    }
}
