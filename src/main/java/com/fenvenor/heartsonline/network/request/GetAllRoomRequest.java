/*
 * Request for the room list, carrying the asking user's id to the getAllRooms service method; like
 * the other room requests here, it builds its call through createService(false).
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class GetAllRoomRequest extends BaseRequest {
    private String userId;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService(false).getAllRooms(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GET_ALL_ROOM;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
