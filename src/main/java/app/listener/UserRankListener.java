package app.listener;

import com.fenvenor.heartsonline.network.response.GetUserRankResponse;

/**
 * Answer of a getUserRank call made through ApiCallbacks.
 */
public interface UserRankListener {
    void onUserRankLoaded(GetUserRankResponse response);

    void onError();
}
