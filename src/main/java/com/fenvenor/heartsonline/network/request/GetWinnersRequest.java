/*
 * Request with no fields of its own that still passes itself to the getWinners service method;
 * getServiceMethod reports GET_WINNERS.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetWinnersRequest extends BaseRequest {
    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().getWinners(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_WINNERS;
    }
}
