/*
 * Keeps the user's added friends in a lazily created process-wide instance that is restored from
 * and written back to preferences as JSON. getInstance reads the ADDED_FRIENDS entry and falls
 * back to an empty list when that entry is empty or fails to parse. The instance methods change
 * the list and then rewrite the whole cached object. The static removeFriend works on its own
 * copy, stored under a key suffixed with a user id, and leaves the cached instance alone; friends
 * are matched by user id throughout.
 */
package com.fenvenor.heartsonline.util;

import android.text.TextUtils;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.UserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Util object for friends save
 */
public class FriendUtil implements Serializable {
    private static FriendUtil instance = null;

    private List<UserModel> users;

    /**
     * Gson uses a no-argument constructor when one exists, so a stored object without a users
     * entry still starts with an empty list.
     */
    public FriendUtil() {
        if (users == null) users = new ArrayList<>();
    }

    public static void clearInstance() {
        instance = null;
    }

    public static FriendUtil getInstance() {
        if (instance == null) {
            try {
                if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.ADDED_FRIENDS))) {
                    instance = new FriendUtil();
                } else {
                    instance = App.getInstance().getGson().fromJson(Preferences.getString(Preferences.Keys.ADDED_FRIENDS), FriendUtil.class);
                }
            } catch (Exception e) {
                instance = new FriendUtil();
            }
        }
        return instance;
    }

    public void addFriend(UserModel user) {
        if (users == null) {
            users = new ArrayList<>();
        }

        // There is no duplicate check, so adding the same user twice stores two entries. The value
        // written is the cached singleton, so the change reaches storage only when this is called
        // on the object from getInstance.
        users.add(user);
        Preferences.putString(Preferences.Keys.ADDED_FRIENDS, App.getInstance().getGson().toJson(instance));
    }

    public boolean isAddedFriend(UserModel friend) {
        // A null friend or an empty list both answer false.
        if (friend != null) {
            if (users == null || users.size() == 0) return false;

            for (UserModel user : users) {
                if (TextUtils.equals(user.getUserId(), friend.getUserId()))
                    return true;
            }
        }

        return false;
    }

    public void removeFriend(UserModel friend) {
        // An empty list returns before anything is written.
        if (users == null || users.size() == 0) return;

        for (int i = 0; i < users.size(); i++) {
            UserModel user = users.get(i);
            // Only the first entry with a matching id is removed, so one call leaves any
            // duplicates in place.
            if (TextUtils.equals(user.getUserId(), friend.getUserId())) {
                users.remove(i);
                break;
            }
        }

        Preferences.putString(Preferences.Keys.ADDED_FRIENDS, App.getInstance().getGson().toJson(instance));
    }

    public static void removeFriend(UserModel friend, String userId) {
        FriendUtil instance;
        // Reads with getDecodedString and writes with putStringByName, both under the key
        // ADDED_FRIENDS name plus userId, separate from the cached singleton's key.
        if (TextUtils.isEmpty(Preferences.getDecodedString(Preferences.Keys.ADDED_FRIENDS.name() + userId))) {
            instance = new FriendUtil();
        } else {
            instance = App.getInstance().getGson().fromJson(Preferences.getDecodedString(Preferences.Keys.ADDED_FRIENDS.name() + userId), FriendUtil.class);
        }

        if (instance.users == null || instance.users.size() == 0) return;

        for (int i = 0; i < instance.users.size(); i++) {
            UserModel user = instance.users.get(i);
            if (TextUtils.equals(user.getUserId(), friend.getUserId())) {
                instance.users.remove(i);
                break;
            }
        }

        Preferences.putStringByName(Preferences.Keys.ADDED_FRIENDS.name() + userId, App.getInstance().getGson().toJson(instance));
    }
}
