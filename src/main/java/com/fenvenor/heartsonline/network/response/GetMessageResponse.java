/*
 * Holds messages together with the users they involve: a list of MessageDataModel, one UserModel
 * and a list of BaseUserModel. Each field has both a getter and a setter, so code can fill or
 * replace it after construction. The getters return the stored references, so edits to a returned
 * list show up in this object.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.MessageDataModel;
import com.fenvenor.heartsonline.network.model.UserModel;

import java.util.ArrayList;

public class GetMessageResponse extends BaseResponse {

    /**
     * list of message data models
     */
    private ArrayList<MessageDataModel> data;

    /**
     * user of the messages
     */
    private UserModel user;

    /**
     * users of the messages
     */
    private ArrayList<BaseUserModel> users;

    public ArrayList<MessageDataModel> getData() {
        return data;
    }

    public UserModel getUser() {
        return user;
    }

    public ArrayList<BaseUserModel> getUsers() {
        return users;
    }

    public void setData(ArrayList<MessageDataModel> data) {
        this.data = data;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setUsers(ArrayList<BaseUserModel> users) {
        this.users = users;
    }
}
