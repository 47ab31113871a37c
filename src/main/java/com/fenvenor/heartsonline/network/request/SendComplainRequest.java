/*
 * Holds a complaint to send. setComplainer and setMessage both write into one ComplainModel, which
 * is created by whichever of them runs first. setUser fills a separate user field, and getCall
 * then hands the whole object to sendComplain.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.ComplainModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class SendComplainRequest extends BaseRequest {

    /**
     * user of the request
     */
    private BaseUserModel user;

    /**
     * complain object, created on first use
     */
    private ComplainModel complain;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().sendComplain(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SEND_COMPLAIN;
    }

    public void setComplainer(BaseUserModel complainer) {
        // The lazy creation lets the two setters run in either order: setMessage("spam") then
        // setComplainer(u) fills the same model. If neither is called, complain stays null.
        if (complain == null) {
            complain = new ComplainModel();
        }
        complain.setComplainer(complainer);
    }

    public void setMessage(String message) {

        // This is the same guard as in setComplainer, so calling this setter first still works.
        if (complain == null) {
            complain = new ComplainModel();
        }
        complain.setMessage(message);
    }

    public void setUser(BaseUserModel user) {
        this.user = user;
    }
}
