/*
 * One ranking entry: a position index, the xp it was ranked by, and the user, with getters that
 * fall back to defaults when the user is missing.
 */
package com.fenvenor.heartsonline.network.model;

import com.fuzzymobilegames.heartsonline.R;

import java.io.Serializable;

public class UserRankModel implements Serializable {
    private int index, xp;
    private BaseUserModel user;

    public int getAvatarRes() {
        return user == null ? R.drawable.ic_profile_empty : user.getAvatarRes();
    }

    public String getAvatarUrl() {
        return user == null ? "" : user.getAvatarUrl();
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        // A missing user gives the text "null", not a null reference; getUserId does the same.
        return user == null ? "null" : user.getName();
    }

    public BaseUserModel getUser() {
        return user;
    }

    public String getUserId() {
        return user == null ? "null" : user.getUserId();
    }

    /**
     * The user's own xp, separate from the entry's xp returned by getXP; 0 without a user.
     */
    public int getUserXP() {
        return user == null ? 0 : user.getXP();
    }

    public int getXP() {
        return xp;
    }
}
