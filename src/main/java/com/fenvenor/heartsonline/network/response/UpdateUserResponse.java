/*
 * Holds the updated current user as a UserModel; getUser returns it, or null when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class UpdateUserResponse extends BaseResponse {

    /**
     * current user
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
