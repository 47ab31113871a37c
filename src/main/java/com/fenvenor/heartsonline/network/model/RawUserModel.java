/*
 * Minimal user record of a name and an id, with a shortened name for compact display.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class RawUserModel implements Serializable {
    public String name;
    public String userId;

    /**
     * Never null: a missing name becomes an empty string.
     */
    public String getFullName() {
        return name == null ? "" : name;
    }

    public String getName() {
        if (name == null)
            return "";

        // First part plus the initial of the second part, parts separated by a double space
        String[] nameParts = name.split("\\  ");
        // "John  Doe" gives "John D"; with no double space the name is returned whole, and any
        // third part is dropped.
        if (nameParts.length <= 1 || nameParts[1].length() <= 0)
            return name;

        return nameParts[0] + " " + nameParts[1].charAt(0);
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
