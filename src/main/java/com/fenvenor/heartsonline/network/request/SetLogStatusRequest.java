/*
 * Sets a room's log-saving flag. The room token and the flag are set, then getCall passes the
 * object to setRoomLogStatus through createService(false), as the lock-state request does.
 * isSaveLog lets the caller read the flag back.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class SetLogStatusRequest extends BaseRequest {

    /**
     * current room token ID
     */
    private String roomToken;

    /**
     * whether the room saves its log
     */
    private boolean isSaveLog;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService(false).setRoomLogStatus(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SET_LOG_STATUS;
    }

    public boolean isSaveLog() {
        return isSaveLog;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setSaveLog(boolean saveLog) {
        // The flag stays false until this is called.
        isSaveLog = saveLog;
    }
}
