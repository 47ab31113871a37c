package app.listener;

import com.fenvenor.heartsonline.network.response.UpdateUserResponse;

/**
 * Answer of an updateUser call made through ApiCallbacks.
 */
public interface UpdateUserListener {
    void onUserUpdated(UpdateUserResponse response);

    void onError();
}
