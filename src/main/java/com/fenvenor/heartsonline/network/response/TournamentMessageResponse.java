package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.BaseUserModel;

/**
 * A tournament chat line (onTournamentMessage) and who wrote it; with statusCode 1, message is
 * the reason the line was refused.
 */
public class TournamentMessageResponse extends BaseResponse {
    private String message;
    private BaseUserModel user;

    public String getMessage() {
        return message;
    }

    public BaseUserModel getUser() {
        return user;
    }
}
