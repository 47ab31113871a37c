/*
 * Request that sends a user id with a block type to the acceptComplain service method; getCall
 * passes the whole object, and getServiceMethod reports ACCEPT_COMPLAIN.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class AcceptComplainRequest extends BaseRequest {
    private String userId;
    /**
     * Fixed at 1 and never changed by this class.
     */
    private int blockType = 1;
    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().acceptComplain(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.ACCEPT_COMPLAIN;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
