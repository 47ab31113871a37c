/*
 * Request carrying one user id to the rejectComplain service method; unlike AcceptComplainRequest
 * it has no block type field.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class RejectComplainRequest extends BaseRequest {

    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().rejectComplain(this);

    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.REJECT_COMPLAIN;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
