package com.fenvenor.heartsonline;

import app.click.DebouncedClickListener;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.util.Preferences;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a new process starts it. Robolectric keeps the app's static state from one test to the
 * next, so the cached preferences (a previous test's) and the click debounce flag start afresh, and
 * a test's sockets close with it (stop()).
 */
public class FreshApp extends App {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(Preferences.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "enabled", true);
        super.onCreate();
    }

    public static void stop() {
        App.getInstance().disconnectSocket();
        App.getInstance().disconnectTournamentSocket();
    }
}
