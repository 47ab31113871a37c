package app.listener;

import com.fenvenor.heartsonline.network.response.GetOnlineUserCountResponse;

/**
 * Answer of a getOnlineUserCount call made through ApiCallbacks.
 */
public interface OnlineUserCountListener {
    void onSuccess(GetOnlineUserCountResponse response);

    void onError();
}
