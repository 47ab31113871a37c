/*
 * Holds the UserModel of a user who paused in a room; getUser returns it, or null when none is
 * held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class UserPausedRoomResponse extends BaseResponse {

    /**
     * data model of paused user
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
