/*
 * Serializable pairing of a complaint message with the user who filed it.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class ComplainModel implements Serializable {
    private BaseUserModel complainer;
    private String message;

    public BaseUserModel getComplainer() {
        return this.complainer;
    }

    public String getMessage() {
        return this.message;
    }

    public void setComplainer(BaseUserModel baseUserModel) {
        this.complainer = baseUserModel;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
