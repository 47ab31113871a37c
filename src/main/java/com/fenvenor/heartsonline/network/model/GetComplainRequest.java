/*
 * Request for the complaint list, tagged with ServiceMethod.GET_COMPLAIN.
 */
package com.fenvenor.heartsonline.network.model;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetComplainRequest extends BaseRequest {
    @Override
    public Call getCall() {
        // A service is obtained from ApiServiceFactory on every call, and this request is passed
        // as the argument.
        return ApiServiceFactory.createService().getComplains(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_COMPLAIN;
    }
}
