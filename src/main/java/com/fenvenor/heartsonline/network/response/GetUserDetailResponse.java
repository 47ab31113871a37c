/*
 * Holds one UserModel with a user's details; getUser returns it, or null when none is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class GetUserDetailResponse extends BaseResponse {

    /**
     * single user model
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
