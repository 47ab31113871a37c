/*
 * Keeps App.currentActivity pointing at the activity most recently created, started or resumed,
 * passing each of these callbacks on to the adapter first. App registers it in onCreate, and other
 * lifecycle events leave the field unchanged.
 */
package com.fenvenor.heartsonline.application;

import android.app.Activity;
import android.os.Bundle;

import util.ActivityLifecycleAdapter;

class ActivityTracker extends ActivityLifecycleAdapter {
    final App app;

    ActivityTracker(App app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        app.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        app.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        app.currentActivity = activity;
    }
}
