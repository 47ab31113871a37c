/*
 * Serializable root of a complaints reply: the complaint list and the user it concerns, with no
 * setters.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplainRootModel implements Serializable {
    private ArrayList<ComplainModel> complains;
    private UserModel user;

    public ArrayList<ComplainModel> getComplains() {
        return this.complains;
    }

    public UserModel getUser() {
        return this.user;
    }
}
