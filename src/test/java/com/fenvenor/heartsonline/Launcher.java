package com.fenvenor.heartsonline;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its users start it here (README, "Start the app"): the launcher activity
 * under Robolectric against the stand-in game server. Writes the screen to target/launch-start.png
 * and prints the texts that show. With -Dlaunch.click=guest (or facebook, google) it then taps
 * that sign-in button and does the same into target/launch-guest.png (and so on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Launcher {

    @Test
    public void launch() throws Exception {
        Activity activity = AppRun.start(AppRun.launcherActivity());
        AppRun.idle(3000);
        show(activity, "start");
        String click = System.getProperty("launch.click", "");
        if (!click.isEmpty()) {
            AppRun.click(activity, "btn" + Character.toUpperCase(click.charAt(0)) + click.substring(1));
            AppRun.idle(8000);
            show(activity, click);
        }
    }

    private static void show(Activity activity, String step) throws Exception {
        System.out.println("== " + step + ": " + AppRun.png(activity, "launch-" + step));
        for (String text : AppRun.texts(activity)) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
