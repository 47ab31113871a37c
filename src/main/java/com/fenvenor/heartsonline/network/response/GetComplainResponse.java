/*
 * Holds complaints as a list of ComplainRootModel items. getComplains returns the list itself, so
 * changes made to it change what this object holds.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.ComplainRootModel;

import java.util.ArrayList;

public class GetComplainResponse extends BaseResponse {

    /**
     * list of complains
     */
    private ArrayList<ComplainRootModel> complains;

    public ArrayList<ComplainRootModel> getComplains() {
        return complains;
    }
}
