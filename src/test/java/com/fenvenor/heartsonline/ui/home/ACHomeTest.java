/*
 * Drives ACHome under Robolectric in an 800 by 480 landscape configuration with FreshApp as the
 * application. It checks start-up, the sign-in buttons and the prompts shown over the home menu
 * against the game server. Most tests sign in as guest through the Home helper. They then compare
 * the stored App user with the server's copy that serverUser fetches, and read the dialogs, toasts
 * or started intents the launcher leaves behind. Facebook and Play Games sign-ins take their
 * identity from system properties set before the tap, so each test's teardown clears those
 * properties as well as stopping FreshApp.
 */
package com.fenvenor.heartsonline.ui.home;

import static com.fenvenor.heartsonline.ui.home.Home.dialog;
import static com.fenvenor.heartsonline.ui.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.dialog.AchievementDialog;
import app.util.AppPreferences;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.UpdateUserRequest;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.ui.profile.FRAchievements;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's jobs: start-up, sign-in and what it shows over the home menu, against the
 * stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", application = FreshApp.class)
public class ACHomeTest {

    @After
    public void stop() {
        FreshApp.stop();
        // Clears every sign-in identity property the Facebook and Play Games tests set, so each
        // test starts with none. failedSignInsStayOnTheSignInScreen depends on this, because it
        // expects both buttons to fail with no identity set.
        for (String property : new String[]{"stub.facebook.id", "stub.facebook.name", "stub.playgames.playerId", "stub.playgames.name"}) {
            System.clearProperty(property);
        }
    }

    /** The user as the server holds it. */
    static UserModel serverUser() throws Exception {
        // Builds the request from App's current user, so a user must be signed in first. It then
        // runs the call and casts the body to GetUserDetailResponse.
        GetUserDetailRequest request = new GetUserDetailRequest();
        request.setUser(App.getInstance().getAppUser());
        return ((GetUserDetailResponse) request.getCall().execute().body()).getUser();
    }

    @Test
    public void startWithNoUserShowsTheSignInButtons() throws Exception {
        // With nothing stored, the launcher stays on its sign-in buttons. There is no App user and
        // no home menu fragment.
        ACHome home = Home.start();
        assertTrue(Home.buttonsShown(home));
        assertNull(App.getInstance().getAppUser());
        assertNull(Home.menu(home));
    }

    @Test
    public void startWithAStoredGuestRefreshesItFromTheServer() throws Exception {
        // A first guest run leaves a stored user. Its real name is remembered, then replaced
        // locally by "Stale" and saved, so only the server still holds the right name.
        Home.asGuest().finish();
        String name = App.getInstance().getAppUser().getName();
        UserModel stale = App.getInstance().getAppUser();
        stale.setName("Stale");
        App.getInstance().saveUser(stale);

        // A second start of the launcher must refresh the stored user from the server. Both App's
        // user and the guest button's label end up with the server's name instead of "Stale".
        ACHome home = Home.start();
        assertEquals(name, App.getInstance().getAppUser().getName());
        assertEquals(name, ((TextView) home.findViewById(R.id.btnGuest)).getText().toString());
        assertTrue(Home.buttonsShown(home));
    }

    @Test
    public void startWithoutNetworkWarnsAndItsRetryLoadsAgain() throws Exception {
        // The active network is kept so it can be put back later. It is then removed, so the
        // launcher starts with no connection.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        ACHome home = AppRun.start(ACHome.class);
        AppRun.idle(2000);
        // Instead of the sign-in buttons, the launcher shows the checkAndTryConnection message in
        // a dialog.
        Dialog warning = dialog();
        assertEquals(home.getString(R.string.checkAndTryConnection), text(warning.getWindow().getDecorView(), R.id.tvMessage));
        assertFalse(Home.buttonsShown(home));

        // The network is restored before the neutral button is tapped. The retry can then load,
        // and the buttons must appear within 10 seconds.
        shadowOf(manager).setActiveNetworkInfo(network);
        warning.findViewById(R.id.btnNatural).performClick();
        assertTrue(AppRun.idleUntil(() -> Home.buttonsShown(home), 10000));
    }

    @Test
    public void guestSignInCreatesAGuestAndEntersTheHomeMenu() throws Exception {
        ACHome home = Home.asGuest();
        String id = App.getInstance().getAppUserId();
        UserModel user = App.getInstance().getAppUser();
        // A guest's name is "Guest-" plus the last seven characters of its user id. For example,
        // an id ending in "ab1234567" gives "Guest-1234567". The same name must be on the server
        // and in the menu, and App's socket must be connected.
        assertEquals("Guest-" + id.substring(id.length() - 7), user.getName());
        assertEquals(user.getName(), serverUser().getName());
        assertEquals(user.getName(), text(Home.menu(home).getView(), R.id.tvName));
        assertTrue(App.getInstance().getSocket().connected());
    }

    @Test
    public void guestSignInOnAKnownDeviceUpdatesTheDevicesUser() throws Exception {
        // Renames the device's guest to Ann on the server. Then both App's user and the stored
        // USER preference are erased, leaving nothing on the app side.
        Home.asGuest().finish();
        UserModel user = App.getInstance().getAppUser();
        user.setName("Ann");
        UpdateUserRequest rename = new UpdateUserRequest();
        rename.setUser(user);
        rename.getCall().execute();
        // the app's data is gone, the device is the same
        App.getInstance().saveUser(null);
        Preferences.removeKey(Preferences.Keys.USER);

        // Signing in as guest again must give back the device's existing server user. So the name
        // is Ann rather than a new "Guest-" name.
        Home.signIn(Home.start(), R.id.btnGuest);
        assertEquals("Ann", App.getInstance().getAppUser().getName());
    }

    @Test
    public void facebookSignInCreatesTheFacebookUser() throws Exception {
        // The nanoTime suffix gives every run an unused Facebook id, so the sign-in has to create
        // the user rather than find an old one.
        String id = "fb" + System.nanoTime();
        System.setProperty("stub.facebook.id", id);
        System.setProperty("stub.facebook.name", "Ann Lee");
        Home.signIn(Home.start(), R.id.btnFacebook);
        UserModel user = App.getInstance().getAppUser();
        assertEquals(id, user.getFacebookId());
        assertEquals("Ann Lee", serverUser().getName());
    }

    @Test
    public void playGamesSignInCreatesThePlayer() throws Exception {
        String id = "pg" + System.nanoTime();
        System.setProperty("stub.playgames.playerId", id);
        System.setProperty("stub.playgames.name", "Bo Ray");
        Home.signIn(Home.start(), R.id.btnGoogle);
        UserModel user = serverUser();
        // The Play Games player id lands in the user's facebookId field, and the server marks the
        // user as a Facebook user.
        assertEquals(id, user.getFacebookId());
        assertEquals("Bo Ray", user.getName());
        assertTrue(user.isFacebookUser());
    }

    @Test
    public void failedSignInsStayOnTheSignInScreen() throws Exception {
        ACHome home = Home.start();
        // With no Play Games identity set, the Google button fails and reports the result only as
        // a toast.
        home.findViewById(R.id.btnGoogle).performClick();
        AppRun.idle(1000);
        assertEquals("signInResult:failed code=4", ShadowToast.getTextOfLatestToast());
        // The Facebook failure leaves entries under the "Facebook" log tag. After both failures
        // there is still no App user and no home menu.
        home.findViewById(R.id.btnFacebook).performClick();
        AppRun.idle(1000);
        assertFalse(ShadowLog.getLogsForTag("Facebook").isEmpty());
        assertNull(App.getInstance().getAppUser());
        assertNull(Home.menu(home));
    }

    @Test
    public void enteringHomeAfterThreeAppStartsShowsTheInterstitial() throws Exception {
        // The app start count is set to 4 before the guest enters home. Entering must leave App's
        // counter at 1.
        AppPreferences.setAppStartCount(RuntimeEnvironment.getApplication(), 4);
        ACHome home = Home.asGuest();
        assertEquals(1, App.getInstance().getCounter());
        assertFalse(home.maxInterstitialAd.isReady());
    }

    @Test
    public void backFromAGameTheRateForXpPromptOpensTheStoreAndGives200Xp() throws Exception {
        ACHome home = Home.asGuest();
        // Start count 9, followed by a result for request code 9001, makes the launcher offer 200
        // xp for a rating.
        AppPreferences.setAppStartCount(home, 9);
        home.onActivityResult(9001, Activity.RESULT_OK, null);
        Dialog prompt = dialog();
        assertEquals(home.getString(R.string.win200Xp), text(prompt.getWindow().getDecorView(), R.id.tvTitle));
        // The positive button starts a market intent for this package. Within two seconds the
        // server must hold 200 xp for the user.
        prompt.findViewById(R.id.btnPositive).performClick();
        Intent store = Home.started(home, 1000);
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
        AppRun.idle(2000);
        assertEquals(200, serverUser().getXP());
        // A later result for request code 8999 makes the launcher toast the youWon200Xp text.
        home.onActivityResult(8999, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.youWon200Xp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromAGameAnAchievementShowsAsABalloonOrItsProgressAsADialog() throws Exception {
        ACHome home = Home.asGuest();
        AchievementModel unlocked = new AchievementModel();
        unlocked.setTitle("First win");
        unlocked.setDrawableActiveId(R.drawable.ic_profile_empty);
        // An "achievementModel" extra shows as a balloon containing its title. The balloon is gone
        // again after four seconds.
        home.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("achievementModel", unlocked));
        assertTrue(AppRun.texts(home).contains("First win"));
        AppRun.idle(4000);
        assertFalse(AppRun.texts(home).contains("First win"));

        AchievementModel progress = new AchievementModel();
        progress.setCurrentStep(1);
        // A "progressAchievementModel" extra opens an AchievementDialog instead. Its title is
        // checked against the first entry of FRAchievements.achievementTitles.
        home.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("progressAchievementModel", progress));
        assertTrue(dialog() instanceof AchievementDialog);
        assertEquals(FRAchievements.achievementTitles[0], text(dialog().getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void aPushedLinkShowsADialogWhoseButtonOpensIt() throws Exception {
        // The push extras carry a type "6", a subType "1", a title, a text, a link and a button
        // text. The launcher is started straight from this intent and shows them in a dialog.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ACHome.class)
                .putExtra("type", "6").putExtra("subType", "1")
                .putExtra("notificationTitle", "News").putExtra("notificationText", "A new table")
                .putExtra("actionLink", "https://example.org/news").putExtra("positiveButtonText", "Open");
        ACHome home = AppRun.start(ACHome.class, push);
        AppRun.idle(1000);
        Dialog link = dialog();
        assertEquals("News", text(link.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Open", text(link.getWindow().getDecorView(), R.id.btnPositive));
        // The dialog's positive button starts an ACTION_VIEW intent for the pushed link.
        link.findViewById(R.id.btnPositive).performClick();
        Intent opened = Home.started(home, 1000);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/news", opened.getDataString());
    }
}
