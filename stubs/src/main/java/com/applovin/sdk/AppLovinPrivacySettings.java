// Stand-in for the AppLovin SDK's AppLovinPrivacySettings, which can't be had here: keeps the setting.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;

    private AppLovinPrivacySettings() {
    }

    public static synchronized void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }
}
