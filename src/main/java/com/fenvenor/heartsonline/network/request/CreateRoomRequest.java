/*
 * Request carrying the fields of a new room (capacity, owner, properties and token) to the
 * createRoom service method. The fields are public with no setters, so callers fill them directly
 * before calling getCall.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.UserModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class CreateRoomRequest extends BaseRequest {
    public int maxUserCount;
    public UserModel ownerUser;
    public RoomPropertiesModel properties;
    public String roomToken;

    @Override
    public Call getCall() {
        // Uses createService(false), unlike the no-argument form used by most requests here.
        return ApiServiceFactory.createService(false).createRoom(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.CREATE_ROOM;
    }
}
