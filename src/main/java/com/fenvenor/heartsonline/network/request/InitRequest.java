/*
 * Request sent to the init service method with a version number and an isNewApp flag;
 * getServiceMethod reports INIT.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class InitRequest extends BaseRequest {
    /**
     * Starts true and has no setter, so this class never holds false.
     */
    private boolean isNewApp = true;
    private int version;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().init(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.INIT;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
