/*
 * Holds one UserModel and exposes it through getUser.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class GetDeviceUserResponse extends BaseResponse {

    /**
     * This is the user that getUser returns; it is null until set.
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
