/*
 * Request carrying one user id to the getUserRank service method; getCall builds the call from
 * this object, and getServiceMethod reports GET_USER_RANK.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetUserRankRequest extends BaseRequest {
    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().getUserRank(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_USER_RANK;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
