/*
 * Request carrying one room token to the getRoom service method through createService(false); the
 * token is its only input and stays null in the request when setRoomToken is not called.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetRoomDetailRequest extends BaseRequest {
    private String roomToken;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService(false).getRoom(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_ROOM_DETAIL;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }
}
