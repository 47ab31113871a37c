package app.listener;

import com.fenvenor.heartsonline.network.response.GetUserRankResponse;

/**
 * Answer of a getUserRank call made through ApiCallbacks; failures are not reported.
 */
public interface UserRankListener {
    void onUserRankLoaded(GetUserRankResponse response);
}
