/*
 * Reads and writes app settings as individual keys in the default SharedPreferences, with one
 * static getter or setter per key. Each method fetches the preferences from the given context
 * again. It stores them, and any editor, in static fields that hold only the last ones used, so
 * the calls need no particular order. Missing keys read as 0 or false.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Every setter overwrites this, and no method reads it between calls, so its earlier value
     * never matters.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    public static int getAdShowType(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each key string appears in both the getter and the setter. If one copy changes and the
        // other does not, reads fall back to the default.
        return prefs.getInt("adShowType", 0);
    }

    public static int getAppStartCount(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("appStartCount", 0);
    }

    /**
     * Boolean flags default to false, so on a fresh install the rate popup reads as not shown.
     */
    public static boolean isRatePopupShown(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isRatePopupShown", false);
    }

    public static boolean isRewardedRatePopupShown(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isRewardedRatePopupShown", false);
    }

    public static int getMainScreenAdShowType(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("mainScreenAdShowType", 0);
    }

    public static int getShowNativeAd(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("showNativeAd", 0);
    }

    public static int getShowAdmobNativeFirst(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("showAdmobNativeFirst", 0);
    }

    public static void setAdShowCountInGame(Context context, int adShowCountInGame) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("adShowCountInGame", adShowCountInGame);
        // apply() updates memory at once and writes to disk in the background, so a later getter
        // in the same process sees the new value straight away.
        editor.apply();
    }

    public static void setAdShowMinutes(Context context, int adShowMinutes) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("adShowMinutes", adShowMinutes);
        editor.apply();
    }

    public static void setAdShowType(Context context, int adShowType) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("adShowType", adShowType);
        editor.apply();
    }

    /**
     * Stores whatever count the caller passes. Incrementing is the caller's job, for example
     * reading 3 with getAppStartCount and then setting 4.
     */
    public static void setAppStartCount(Context context, int appStartCount) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("appStartCount", appStartCount);
        editor.apply();
    }

    public static void setRatePopupShown(Context context, boolean isRatePopupShown) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("isRatePopupShown", isRatePopupShown);
        editor.apply();
    }

    public static void setRewardedRatePopupShown(Context context, boolean isRewardedRatePopupShown) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("isRewardedRatePopupShown", isRewardedRatePopupShown);
        editor.apply();
    }

    public static void setMainScreenAdShowType(Context context, int mainScreenAdShowType) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("mainScreenAdShowType", mainScreenAdShowType);
        editor.apply();
    }

    public static void setShowAdmobNativeFirst(Context context, int showAdmobNativeFirst) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("showAdmobNativeFirst", showAdmobNativeFirst);
        editor.apply();
    }

    public static void setShowNativeAd(Context context, int showNativeAd) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("showNativeAd", showNativeAd);
        // Unlike the other setters, commit() writes synchronously on the calling thread and
        // returns a success flag, which is discarded here.
        editor.commit();

    }

}
