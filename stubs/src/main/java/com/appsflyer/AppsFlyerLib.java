// Stand-in for the AppsFlyer SDK, which can't be had here: logs what it is given.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setAndroidIdData(String androidId) {
        Log.d(TAG, "android id " + androidId);
    }

    public void setCollectIMEI(boolean collect) {
        Log.d(TAG, "collect IMEI " + collect);
    }

    /** The app passes no conversion listener. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.d(TAG, "init " + devKey);
        return this;
    }

    public void sendPushNotificationData(Activity activity) {
        Log.d(TAG, "push notification data of " + activity.getClass().getName());
    }

    /**
     * Only logs, whereas the AppsFlyer SDK starts measuring here and reports the app's launch to
     * AppsFlyer's servers.
     */
    public void start(Context context) {
        Log.d(TAG, "start");
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "uninstall token " + token);
    }
}
