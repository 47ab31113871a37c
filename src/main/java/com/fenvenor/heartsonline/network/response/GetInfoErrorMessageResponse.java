/*
 * Holds a plain data string, which getData returns as is, or null when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;

public class GetInfoErrorMessageResponse extends BaseResponse {

    /**
     * the data string
     */
    private String data;

    public String getData() {
        return data;
    }
}
