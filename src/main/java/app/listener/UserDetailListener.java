package app.listener;

import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;

/**
 * Answer of a getUserDetail call made through ApiCallbacks.
 */
public interface UserDetailListener {
    void onUserDetailLoaded(GetUserDetailResponse response);

    void onError();
}
