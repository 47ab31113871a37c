/*
 * Wraps one ConversationModel: setConversation stores it and getCall passes the object to
 * sendMessage.
 */
package com.fenvenor.heartsonline.network.request;

import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.ConversationModel;

import retrofit2.Call;

import app.network.ApiServiceFactory;

public class SendMessageRequest extends BaseRequest {

    /**
     * conversation to send
     */
    private ConversationModel conversation;

    @Override
    public Call getCall() {
        return ApiServiceFactory.createService().sendMessage(this);
    }

    @Override
    public ServiceMethod getServiceMethod() {
        // The tag is SEND_CONVERSATION, not a name built from the class, so code that matches on
        // ServiceMethod must use this value.
        return ServiceMethod.SEND_CONVERSATION;
    }

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }
}
