// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration, which can't be had here: what an
// initialised SDK hands its listener (the app reads nothing from it).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
