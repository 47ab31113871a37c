/*
 * Signs in as guest and checks what the home menu shows and starts. This covers the profile, level
 * and online count, the day's winners, the update and rating prompts, each button's screen, and
 * the logout when the stored user is gone. click taps a menu view and idles 500 ms so the tap's
 * effects run. Home.dialog and Home.started then read the latest dialog or started intent.
 * todaysWinners seeds three server users with close to a million xp so they lead that day.
 */
package com.fenvenor.heartsonline.ui.home;

import static com.fenvenor.heartsonline.ui.home.Home.dialog;
import static com.fenvenor.heartsonline.ui.home.Home.started;
import static com.fenvenor.heartsonline.ui.home.Home.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.dialog.RoomCreateDialog;
import app.dialog.WinnersDialog;
import app.ui.base.BusHelper;
import app.util.AppPreferences;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.IncrementXpRequest;
import com.fenvenor.heartsonline.network.response.InitResponse;
import com.fenvenor.heartsonline.ui.ACRooms;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.ui.tournament.ACTournamentSelection;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The home menu's jobs, after signing in as guest against the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", application = FreshApp.class)
public class FRHomeTest {

    @After
    public void stop() {
        FreshApp.stop();
    }

    private static void click(ACHome home, int id) {
        Home.menu(home).getView().findViewById(id).performClick();
        AppRun.idle(500);
    }

    /** Three users who won xp today, more than anyone else in the run. */
    private static List<String> todaysWinners() throws Exception {
        // Each winner gets a nanoTime id and 1000000 minus its index in xp. So Winner 0 has
        // 1000000, Winner 1 has 999999 and Winner 2 has 999998, which fixes their order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            UserModel user = new UserModel();
            user.setUserId("winner" + System.nanoTime());
            user.setName("Winner " + i);
            CreateUserRequest create = new CreateUserRequest();
            create.setUser(user);
            create.getCall().execute();
            IncrementXpRequest xp = new IncrementXpRequest();
            xp.setUserId(user.getUserId());
            xp.setXp(1000000 - i);
            xp.getCall().execute();
            names.add(user.getName());
        }
        return names;
    }

    @Test
    public void theMenuShowsTheProfileLevelFriendsAndOnlineCount() throws Exception {
        ACHome home = Home.asGuest();
        View menu = Home.menu(home).getView();
        UserModel user = App.getInstance().getAppUser();
        // A new guest has 0 xp, so the expected level and badge come from getLevelModel(0).
        LevelModel level = LevelCalculator.getLevelModel(0);
        assertEquals(user.getName(), text(menu, R.id.tvName));
        assertEquals("0", text(menu, R.id.tvXP));
        assertEquals(Integer.toString(level.getLevel()), text(menu, R.id.tvProfileLevel));
        assertEquals(level.getLevelBadgeResourceId(),
                shadowOf(((ImageView) menu.findViewById(R.id.imProfileBadge)).getDrawable()).getCreatedFromResId());
        // The online count must at least include this user.
        assertTrue(Integer.parseInt(text(menu, R.id.tvOnlineUserCount)) >= 1);
        assertFalse(App.getInstance().needsFriendsUpdate());
    }

    @Test
    public void theDaysWinnersShowOnceAndAWinnersPictureOpensTheirProfile() throws Exception {
        List<String> winners = todaysWinners();
        // Marking the tutorial as shown lets the winners dialog open right after sign-in. Without
        // the flag it waits for the tutorial, as the next test shows.
        Preferences.putBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, true);
        ACHome home = Home.asGuest();
        Dialog dialog = dialog();
        assertTrue(dialog instanceof WinnersDialog);
        assertEquals(winners.get(0), text(dialog.getWindow().getDecorView(), R.id.tvName1));
        // Winner 0 holds the top slot with +1000000.
        assertEquals("+1000000", text(dialog.getWindow().getDecorView(), R.id.tvPoint1));
        // the winner's slot stands under the "1" badge
        ImageView badge = (ImageView) ((android.view.ViewGroup) dialog.findViewById(R.id.tvName1).getParent()).getChildAt(0);
        assertEquals(R.drawable.one, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // After showing, the winners need no update, which keeps the dialog from showing a second
        // time.
        assertFalse(App.getInstance().needsWinnersUpdate());

        // Tapping the first winner's picture starts ACProfile with that winner as
        // "anotherProfile".
        dialog.findViewById(R.id.imProfile1).performClick();
        Intent profile = started(home, 3000);
        assertEquals(ACProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(winners.get(0), ((BaseUserModel) profile.getSerializableExtra("anotherProfile")).getName());
    }

    @Test
    public void afterTheTutorialsLastStepTheDaysWinnersShow() throws Exception {
        todaysWinners();
        ACHome home = Home.asGuest();
        // Without the tutorial flag the guest sees the tutorial first. Three Next taps, 1.2
        // seconds apart, reach its end and set the flag, and the winners dialog follows.
        for (int step = 0; step < 3; step++) {
            home.getWindow().getDecorView().findViewById(R.id.btnNext).performClick();
            AppRun.idle(1200);
        }
        assertTrue(Preferences.getBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, false));
        AppRun.idle(2000);
        assertTrue(dialog() instanceof WinnersDialog);
    }

    @Test
    public void aMajorUpdateLeavesOnlyTheStoreButton() throws Exception {
        ACHome home = Home.asGuest();
        // An InitResponse with isMajorUpdate set, posted on the bus, brings up an update prompt
        // with its message and no negative button.
        BusHelper.post(App.getInstance().getGson().fromJson("{\"isMajorUpdate\":true,\"message\":\"Update now\"}", InitResponse.class));
        View prompt = dialog().getWindow().getDecorView();
        assertEquals("Update now", text(prompt, R.id.tvMessage));
        assertFalse(prompt.findViewById(R.id.btnNegative).isShown());
        // The neutral button starts the store intent for this package and finishes the launcher.
        prompt.findViewById(R.id.btnNatural).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), started(home, 1000).getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void playNowSeatsTheUserAndOpensTheGame() throws Exception {
        ACHome home = Home.asGuest();
        // Play now seats the guest on the server. Within 10 seconds ACGame must start with a room
        // that has a token and with the guest as "me".
        click(home, R.id.imPlayNowGame);
        Intent game = started(home, 10000);
        assertEquals(ACGame.class.getName(), game.getComponent().getClassName());
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        assertEquals(App.getInstance().getAppUserId(), ((BaseUserModel) game.getSerializableExtra("me")).getUserId());
        assertNotNull(room.getRoomToken());
    }

    @Test
    public void gameRoomsOpensTheLobby() throws Exception {
        ACHome home = Home.asGuest();
        click(home, R.id.flGameRooms);
        assertEquals(ACRooms.class.getName(), started(home, 1000).getComponent().getClassName());
    }

    @Test
    public void tournamentsOpensTheTournamentList() throws Exception {
        ACHome home = Home.asGuest();
        click(home, R.id.flTournaments);
        assertEquals(ACTournamentSelection.class.getName(), started(home, 1000).getComponent().getClassName());
    }

    @Test
    public void profileOpensTheOwnProfile() throws Exception {
        ACHome home = Home.asGuest();
        click(home, R.id.rlProfile);
        Intent profile = started(home, 1000);
        assertEquals(ACProfile.class.getName(), profile.getComponent().getClassName());
        // The own profile starts without "anotherProfile". A winner's or found user's profile
        // carries that extra.
        assertFalse(profile.hasExtra("anotherProfile"));
    }

    @Test
    public void playWithFriendsWithNoFriendsOffersToAddFriends() throws Exception {
        ACHome home = Home.asGuest();
        // With no saved friends the button offers to add some. The positive button opens
        // FRAddFriend.
        click(home, R.id.btnGameWithFriend);
        View offer = dialog().getWindow().getDecorView();
        assertEquals(home.getString(R.string.suggestInviteFriends), text(offer, R.id.tvMessage));
        offer.findViewById(R.id.btnPositive).performClick();
        AppRun.idle(500);
        assertTrue(Home.shows(home, FRAddFriend.class));
    }

    @Test
    public void playWithFriendsCreatesALockedRoomAndOpensTheGame() throws Exception {
        ACHome home = Home.asGuest();
        // One saved friend, with only an id set, is enough to get the room-creation dialog instead
        // of the offer.
        BaseUserModel friend = new BaseUserModel();
        friend.setUserId("friend" + System.nanoTime());
        List<BaseUserModel> friends = new ArrayList<>();
        friends.add(friend);
        App.getInstance().saveFriends(friends);
        click(home, R.id.btnGameWithFriend);
        Dialog create = dialog();
        assertTrue(create instanceof RoomCreateDialog);
        // Creating the room starts ACGame with a locked room for four users.
        create.findViewById(R.id.btnCreateRoom).performClick();
        Intent game = started(home, 10000);
        assertEquals(ACGame.class.getName(), game.getComponent().getClassName());
        RoomModel room = (RoomModel) game.getSerializableExtra("room");
        assertTrue(room.getProperties().isLock());
        assertEquals(4, room.getMaxUserCount());
    }

    @Test
    public void watchingTheRewardedAdGivesFivePoints() throws Exception {
        ACHome home = Home.asGuest();
        // Accepting the video dialog must leave 5 xp on the server, a toast and a menu xp text of
        // "5".
        click(home, R.id.flVideo);
        dialog().findViewById(R.id.btnPositive).performClick();
        AppRun.idle(2000);
        assertEquals("Tebrikler, 5 puan kazandınız!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ACHomeTest.serverUser().getXP());
        assertEquals("5", text(Home.menu(home).getView(), R.id.tvXP));
    }

    @Test
    public void theSmallButtonsOpenTheirDialogs() throws Exception {
        ACHome home = Home.asGuest();
        // buttons and screens are parallel arrays. Each dialog is found by its simple class name
        // as the fragment tag and dismissed before the next button is tapped.
        int[] buttons = {R.id.flAddFriend, R.id.flSettings, R.id.flNotification, R.id.flLeaderboards, R.id.flHint};
        Class<?>[] screens = {FRAddFriend.class, FRSettings.class, FRNotification.class, FRLeaderBoard.class, FRHelp.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertTrue(screens[i].getSimpleName(), Home.shows(home, screens[i]));
            ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag(screens[i].getSimpleName())).dismiss();
            AppRun.idle(500);
        }
    }

    @Test
    public void withNoUserLoadedAButtonLogsOutAndRestartsTheLauncher() throws Exception {
        ACHome home = Home.asGuest();
        // With the user erased from App and Preferences, the next menu tap restarts ACHome with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes the current one.
        App.getInstance().saveUser(null);
        Preferences.removeKey(Preferences.Keys.USER);
        click(home, R.id.imPlayNowGame);
        Intent restart = started(home, 1000);
        assertEquals(ACHome.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void fromTheFifthStartTheMenuAsksForARating() throws Exception {
        // A start count of 5 makes the menu show the rateIt prompt. Its positive button starts the
        // store intent for this package.
        AppPreferences.setAppStartCount(RuntimeEnvironment.getApplication(), 5);
        ACHome home = Home.asGuest();
        View rate = dialog().getWindow().getDecorView();
        assertEquals(home.getString(R.string.rateIt), text(rate, R.id.tvTitle));
        rate.findViewById(R.id.btnPositive).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), started(home, 1000).getDataString());
    }
}
