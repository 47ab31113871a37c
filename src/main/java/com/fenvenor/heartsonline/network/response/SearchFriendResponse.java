/*
 * Holds the users found by a friend search as an ArrayList of BaseUserModel. getUsers returns that
 * list itself, or null when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.BaseUserModel;

import java.util.ArrayList;

public class SearchFriendResponse extends BaseResponse {

    /**
     * list of users found by the search
     */
    private ArrayList<BaseUserModel> users;

    public ArrayList<BaseUserModel> getUsers() {
        return users;
    }
}
