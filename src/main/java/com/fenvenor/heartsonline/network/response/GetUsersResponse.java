/*
 * Holds only a RoomModel, which getRoom returns; there is no separate user field.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RoomModel;

public class GetUsersResponse extends BaseResponse {

    /**
     * room model
     */
    private RoomModel room;

    public RoomModel getRoom() {
        return room;
    }
}
