/*
 * Holds the sent ConversationModel so the caller can read it back through getConversation; the
 * value is null when absent.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.ConversationModel;

public class SendMessageResponse extends BaseResponse {

    /**
     * sent conversation
     */
    private ConversationModel conversation;

    public ConversationModel getConversation() {
        return conversation;
    }
}
