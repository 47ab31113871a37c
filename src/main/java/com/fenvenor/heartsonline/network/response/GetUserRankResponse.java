/*
 * Wraps a single RankResponseModel. Callers read the rank data through getResponse, which returns
 * null when nothing is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.RankResponseModel;

public class GetUserRankResponse extends BaseResponse {

    /**
     * response model of user rank
     */
    private RankResponseModel response;

    public RankResponseModel getResponse() {
        return response;
    }
}
