/*
 * Holds one UserModel for the bot that played; getUser returns it, or null when none is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.UserModel;

public class BotPlayedResponse extends BaseResponse {

    /**
     * bot user model
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
