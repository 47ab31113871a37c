/*
 * Request without fields: getCall invokes getOnlineUserCount with no argument, so nothing from
 * this object goes into the call, and getServiceMethod reports GET_ONLINE_USER_COUNT.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetOnlineUserCountRequest extends BaseRequest {
    @Override
    public Call getCall() {
        return ApiServiceFactory.createService(false).getOnlineUserCount();
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_ONLINE_USER_COUNT;
    }
}
