package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;

/**
 * Only the online user count.
 */
public class GetOnlineUserCountResponse extends BaseResponse {

    /**
     * number of online users on the server
     */
    private int onlineUserCount;

    /**
     * Zero when the count is absent.
     */
    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
