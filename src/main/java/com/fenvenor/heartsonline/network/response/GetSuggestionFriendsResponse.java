/*
 * Holds the users suggested as friends as BaseUserModel items. getFriends returns that list
 * itself, or null when no list is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.BaseUserModel;

import java.util.List;

public class GetSuggestionFriendsResponse extends BaseResponse {

    /**
     * list of users suggested as friends
     */
    private List<BaseUserModel> friends;

    public List<BaseUserModel> getFriends() {
        return friends;
    }
}
