/*
 * Builds the friend-search call. The caller sets the search text, then getCall passes this whole
 * object to the service's searchFriend method, and getServiceMethod tags the request as
 * SEARCH_FRIEND.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class SearchFriendRequest extends BaseRequest {

    /**
     * text to search for
     */
    private String searchText;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().searchFriend(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SEARCH_FRIEND;
    }

    /**
     * Until this is called, searchText stays null when getCall hands the object over.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
