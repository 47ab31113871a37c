/*
 * Wraps the app's default SharedPreferences with typed getters and setters keyed by the Keys enum.
 * Keys flagged with addUserInfo get the app user id appended, so one device keeps separate values
 * per account, and the ByName variants take a literal key so callers can write another account's
 * values. Strings are stored Base64-encoded and decoded on read, while booleans, ints and longs
 * are stored natively. Every write goes through apply(), which commits asynchronously.
 */
package com.fenvenor.heartsonline.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.fenvenor.heartsonline.application.App;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class Preferences {
    /**
     * Cached on first use by getSharedPreferences; every other method reaches storage through that
     * accessor.
     */
    private static SharedPreferences sharedPreferences;

    public static void clearAll() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Removes each stored key that starts with any of the given prefixes; passing "NOTIFICATION",
     * for example, clears the NOTIFICATION entry of every user id, not only the current one.
     */
    public static void removeByPrefixes(String... prefixes) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        for (Map.Entry<String, ?> entry : getSharedPreferences().getAll().entrySet()) {
            String key = entry.getKey();
            for (int index = 0; index < prefixes.length; index++) {
                if (key.startsWith(prefixes[index])) {
                    editor.remove(key);
                    editor.apply();
                }
            }
        }
    }

    public static void removeKey(Keys key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key.getKey());
        editor.apply();
    }


    //text, string = encoded as base 64
    //long and int are stored as they are
    @NonNull
    private static String decodeValue(String encodedValue) {
        // A missing key reads as the empty default and is returned as is rather than decoded.
        if (TextUtils.isEmpty(encodedValue)) {
            return "";
        }

        byte[] valueDecoded = Base64.decode(encodedValue, Base64.DEFAULT);
        FirebaseCrashlytics.getInstance().log("[Preferences] value decoded");
        return new String(valueDecoded);
    }

    @NonNull
    private static String encodeValue(String value) {
        // Null and empty values are both stored as the empty string, so reading them back gives
        // the empty string too.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // getBytes() uses the platform default charset, and decodeValue rebuilds the text with the
        // same default.
        byte[] valueDecoded = Base64.encode(value.getBytes(), Base64.DEFAULT);
        return new String(valueDecoded);
    }

    public static void clear() {
        clearAll();
    }

    public static boolean getBoolean(Keys key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key.getKey(), defaultValue);
    }

    public static int getInt(Keys key, int defaultValue) {
        return getSharedPreferences().getInt(key.getKey(), defaultValue);
    }

    public static long getLong(Keys key, long defaultValue) {
        return getSharedPreferences().getLong(key.getKey(), defaultValue);
    }

    public static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            // Uses the default preferences file of the application context, so every key in the
            // app, flagged or not, shares one file.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
            sharedPreferences.edit().apply();
        }
        return sharedPreferences;
    }

    /**
     * Goes through Keys.getKey, so flagged keys return only the current app user's value.
     */
    public static String getString(Keys key) {
        return getDecodedString(key.getKey());
    }

    /**
     * Takes a literal key, which lets callers read another account's per-user value by appending
     * its id themselves.
     */
    public static String getDecodedString(String key) {
        return decodeValue(getSharedPreferences().getString(key, ""));
    }

    public static void putBoolean(Keys key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key.getKey(), value);
        editor.apply();
    }

    public static void putBooleanByName(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(Keys key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key.getKey(), value);
        editor.apply();
    }

    public static void putLong(Keys key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key.getKey(), value);
        editor.apply();
    }

    public static void putString(Keys key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key.getKey(), encodeValue(value));
        editor.apply();
    }

    public static void putStringByName(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, encodeValue(value));
        editor.apply();
    }

    /**
     * The boolean of each constant decides whether getKey appends App's app user id; with app user
     * id 42, NOTIFICATION resolves to NOTIFICATION42 while VERSION stays VERSION.
     */
    public enum Keys {
        USER(false), USER_ID(false), KOZ_KESILMELI(true), SOUND_EFFECT(true), VIBRATE(true), STRIKE_COUNT(true), RANK_LIST(true),
        LAST_RANK_UPDATE(true), NOTIFICATION(true), FRIEND(true), WINNERS_LAST_UPDATE(false), LAST_FRIEND_UPDATE(true),
        SUGGESTION_FRIEND(true), FACEBOOK_FRIEND(true), LAST_SUGGESTION_FRIEND_UPDATE(true), ADDED_FRIENDS(true),
        FRIEND_UPDATE(true), MESSAGES(true),
        ACHIEVEMENT_COUNT(true), INVITED_ROOM_TOKEN(true), DATA_VERSION(true),
        KOZ_KESILMELI_OPTION(false), GAME_MODE_OPTION(false), VERSION(false), IS_TUTORIAL_SHOWED(false), IS_FACEBOOK_PERMISSIONS_SHOWED(false),
        IS_INVITE_GAME_TUTORIAL_SHOWED(false),
        TOURNAMENT_NOTIFICATION(false), COMPLAIN_WARNING_TOURNAMENT(true), COMPLAIN_WARNING_CHAT(true),
        SOCKET_CONNECTION_TYPE(false), SOCKET_FORCE_NEW(false), UPGRADE(false),
        HTTP_CLIENT_TIMEOUT(false), IS_CONN_AGAIN(false), IS_SEND_PONG(false), IS_WAKE_LOCK(false), CLIENT_TIMEOUT(false),
        REST_CLIENT_TIMEOUT(false), TIMEOUT(false);

        private boolean addUserInfo;

        Keys(boolean addUserInfo) {
            this.addUserInfo = addUserInfo;
        }

        // keys with user info are stored separately for each user
        public String getKey() {
            if (addUserInfo) {
                return name() + App.getInstance().getAppUserId();
            }
            return name();
        }
    }
}
