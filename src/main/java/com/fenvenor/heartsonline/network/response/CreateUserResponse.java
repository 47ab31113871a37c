/*
 * Holds the UserModel of the created user; getUser returns that same reference, or null if it was
 * never set.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class CreateUserResponse extends BaseResponse {

    /**
     * created user model
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
