package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvenor.heartsonline.AppRun;
import com.fuzzymobilegames.heartsonline.R;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher started as its users start it, and the steps the home tests share.
 */
public final class Home {

    private Home() {
    }

    /** Starts ACHome and waits for the sign-in buttons or, for a known user, the home menu. */
    static ACHome start() throws Exception {
        ACHome home = AppRun.start(ACHome.class);
        AppRun.idleUntil(() -> buttonsShown(home) || menu(home) != null, 10000);
        return home;
    }

    static boolean buttonsShown(ACHome home) {
        View buttons = home.findViewById(R.id.llButton);
        return buttons != null && buttons.getVisibility() == View.VISIBLE;
    }

    /** The home menu once it is on screen, else null. */
    public static FRHome menu(ACHome home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        return fragment != null && fragment.isResumed() ? (FRHome) fragment : null;
    }

    /** Taps a sign-in button and waits for the home menu. */
    static FRHome signIn(ACHome home, int button) {
        home.findViewById(button).performClick();
        assertTrue("home menu shown", AppRun.idleUntil(() -> menu(home) != null, 15000));
        AppRun.idle(1500);
        return menu(home);
    }

    /** The next activity the screen started, waiting up to ms for it. */
    public static Intent started(Activity activity, long ms) {
        Intent[] next = new Intent[1];
        AppRun.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        assertNotNull("a screen was started", next[0]);
        return next[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last dialog shown that still shows (the progress lock screen comes and goes). */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /** Whether a dialog fragment of the class shows over the home menu. */
    static boolean shows(ACHome home, Class<?> screen) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment) && fragment.isResumed()) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app on a new device and plays as guest. */
    public static ACHome asGuest() throws Exception {
        ACHome home = start();
        signIn(home, R.id.btnGuest);
        return home;
    }
}
