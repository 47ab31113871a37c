package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.BaseUserModel;

import java.util.List;

/**
 * Friend list with flags telling which change produced it.
 */
public class GetFriendsResponse extends BaseResponse {

    /**
     * the user ID whose friends are listed
     */
    private String userId;

    /**
     * whether a friend was added
     */
    private boolean isAdd;

    /**
     * whether a friend request was accepted
     */
    private boolean isAccept;

    /**
     * whether a friend was deleted
     */
    private boolean isDelete;

    /**
     * list of friends
     */
    private List<BaseUserModel> friends;

    /**
     * May be null when the response carries only a change flag.
     */
    public List<BaseUserModel> getFriends() {
        return friends;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Each flag defaults to false when absent.
     */
    public boolean isAccept() {
        return isAccept;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isDelete() {
        return isDelete;
    }
}
