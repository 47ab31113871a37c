package app.listener;

import com.fenvenor.heartsonline.network.response.GetFriendsResponse;

/**
 * Answer of the friend calls made through ApiCallbacks (getFriends, sendFriend, acceptFriend).
 */
public interface FriendsListener {
    void onFriendsLoaded(GetFriendsResponse response);

    void onError();
}
