/*
 * Holds the UserModel of a user who resumed; getUser returns it, or null when none is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class UserResumedRoomResponse extends BaseResponse {
    /**
     * model of resumed user
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
