/*
 * Holds one MessageDataModel. Unlike most responses here it has a setter, so code can replace the
 * data after the object is built.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.MessageDataModel;

public class GetInfoMessageResponse extends BaseResponse {

    /**
     * data of message
     */
    private MessageDataModel data;

    public MessageDataModel getData() {
        return data;
    }

    public void setData(MessageDataModel data) {
        this.data = data;
    }
}
