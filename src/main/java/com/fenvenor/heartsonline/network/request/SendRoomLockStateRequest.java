/*
 * Sets whether a room, named by its token, is locked. The setters fill the token and the flag,
 * then getCall passes the object to setRoomLockState.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class SendRoomLockStateRequest extends BaseRequest {

    /**
     * current room token ID
     */
    private String roomToken;

    /**
     * given room is locked or not
     */
    private boolean isLock;

    @Override
    public Call getCall() {
        // Unlike the no-argument createService() used by most requests here, this one builds the
        // service with createService(false).
        return ApiServiceFactory.createService(false).setRoomLockState(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SEND_ROOM_LOCK_STATE;
    }

    public void setLock(boolean lock) {
        // isLock is a primitive boolean, so if setLock is never called the request carries false.
        isLock = lock;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
