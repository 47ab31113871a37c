/*
 * Robolectric tests of the settings dialog: sound and vibration toggles written to Preferences,
 * the logout button's visibility, the store link, logout, and account deletion whether the server
 * accepts it or refuses. open starts ACHome for a user and opens FRSettings, and click gives 300
 * ms of looper time. assertRestartedLoggedOut holds the checks shared by logout and both deletion
 * tests: ACHome started again with CLEAR_TOP, the current one finishing, no app user, and an empty
 * stored user string.
 */
package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApp.class, qualifiers = "w800dp-h480dp-land")
public class FRSettingsTest {

    @After
    public void stop() {
        // JUnit calls this after every test, including one that fails.
        FreshApp.stop();
    }

    private ACHome home;
    private FRSettings settings;

    /**
     * One test calls this twice, and the second call replaces both home and settings.
     */
    private void open(UserModel user) throws Exception {
        home = HomeDialogs.home(user);
        settings = HomeDialogs.open(home, R.id.flSettings, FRSettings.class);
    }

    private void click(int id) {
        HomeDialogs.view(settings, id).performClick();
        AppRun.idle(300);
    }

    /** Logged out: no stored user, and ACHome started again over a cleared stack. */
    private void assertRestartedLoggedOut() {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ACHome.class.getName(), next.getComponent().getClassName());
        // Only the CLEAR_TOP bit is tested, so other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
        assertNull(App.getInstance().getAppUser());
        // The stored user must read as the empty string.
        assertEquals("", Preferences.getString(Preferences.Keys.USER));
    }

    @Test
    public void soundAndVibrationTogglesAreStored() throws Exception {
        open(HomeDialogs.createUser("set-toggle", "Ann Toggle", null));
        System.out.println("FRSettings: " + HomeDialogs.png(settings, "dialog-settings") + " " + AppRun.texts(home));

        click(R.id.tgSound);
        click(R.id.tgVibrate);

        // With a default of true, a key that was never written fails the check, so each click must
        // have stored false.
        assertFalse(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
        assertFalse(Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
    }

    @Test
    public void logOutShowsOnlyForFacebookAndPlayGamesUsers() throws Exception {
        open(HomeDialogs.createUser("set-guest", "Ann Guest", null));
        // A user with no facebook id gets INVISIBLE rather than GONE, so the button still takes
        // its place in the layout.
        assertEquals(View.INVISIBLE, HomeDialogs.view(settings, R.id.btnExit).getVisibility());

        // A second ACHome starts here for a user who has a facebook id.
        open(HomeDialogs.createUser("set-fb", "Ann Facebook", "fb-set"));
        assertEquals(View.VISIBLE, HomeDialogs.view(settings, R.id.btnExit).getVisibility());
    }

    @Test
    public void rateAppOpensTheStoreListing() throws Exception {
        open(HomeDialogs.createUser("set-rate", "Ann Rate", null));

        click(R.id.btnRateApp);

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a market URI built from the app's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    @Test
    public void logOutClearsTheUserAndRestartsHome() throws Exception {
        open(HomeDialogs.createUser("set-exit", "Ann Exit", "fb-exit"));
        // The value set here must not survive logout: afterwards it reads true.
        Preferences.putBoolean(Preferences.Keys.SOUND_EFFECT, false);

        click(R.id.btnExit);

        assertRestartedLoggedOut();
        assertTrue(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
    }

    @Test
    public void deleteAccountDeletesOnTheServerAndLogsOut() throws Exception {
        UserModel deleted = HomeDialogs.createUser("set-delete", "Ann Delete", "fb-delete");
        open(deleted);

        click(R.id.btnDelete);
        // The confirmation dialog is the latest one shown, and its positive button starts the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Deletion waits on the server, so the test waits up to WAIT for the restart intent.
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, HomeDialogs.WAIT);

        assertRestartedLoggedOut();
        GetUserDetailRequest request = new GetUserDetailRequest();
        request.setUser(deleted);
        // The server's answer for the deleted user carries status code 404 in its body.
        assertEquals(404, ((GetUserDetailResponse) request.getCall().execute().body()).getStatusCode());
    }

    @Test
    public void deleteAccountLogsOutWhenTheServerRefuses() throws Exception {
        // This user was never created on the server, so the deletion request cannot succeed there,
        // yet the app must still log out.
        UserModel unknown = new UserModel();
        unknown.setUserId("set-never-created");
        unknown.setFacebookId("fb-never");
        open(unknown);

        click(R.id.btnDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, HomeDialogs.WAIT);

        assertRestartedLoggedOut();
    }
}
