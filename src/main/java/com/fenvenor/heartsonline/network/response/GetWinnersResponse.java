/*
 * Holds two lists: points as PointModel items and winners as UserRankModel items.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.PointModel;
import com.fenvenor.heartsonline.network.model.UserRankModel;

import java.util.List;

public class GetWinnersResponse extends BaseResponse {

    /**
     * list of points
     * */
    private List<PointModel> points;

    /**
     * list of winner users
     */
    private List<UserRankModel> winners;

    public List<PointModel> getPoints() {
        return points;
    }

    /**
     * This returns the winners list even though it is named getUsers. Both lists are returned as
     * stored, and this class does not match them to each other.
     */
    public List<UserRankModel> getUsers() {
        return winners;
    }
}
