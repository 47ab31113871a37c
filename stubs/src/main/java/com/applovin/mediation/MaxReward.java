// Stand-in for the AppLovin MAX SDK's MaxReward, which can't be had here: the reward a rewarded ad
// grants once watched (the app decides what it is worth).
package com.applovin.mediation;

public class MaxReward {
}
