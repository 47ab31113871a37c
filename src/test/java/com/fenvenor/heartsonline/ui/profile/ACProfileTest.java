/*
 * Exercises ACProfile end to end. Each test's @Before signs in as a guest on ACHome, keeps that
 * activity in home and reads the signed-in user into me. Other users, friendships and rooms are
 * made directly through the request classes against the server, while pushes go through
 * PushService the way FCM hands them over. open builds an ACProfile either from the intent the
 * Profile button starts or from an anotherProfile extra, and stores its controller in screen so
 * close can tear it down. The tests then tap views, idle through AppRun, and assert on text,
 * pages, dialogs and server state.
 */
package com.fenvenor.heartsonline.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.AcceptFriendRequest;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.SendFriendRequest;
import com.fenvenor.heartsonline.network.response.GetRoomResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.ui.home.ACHome;
import com.fenvenor.heartsonline.ui.home.ACRoomDetail;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.PushService;
import com.fenvenor.heartsonline.util.discretescrollview.DiscreteScrollView;
import com.fuzzymobilegames.heartsonline.R;

import app.dialog.AchievementDialog;
import app.dialog.UserNameDialog;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ACProfile and its four pages against the stand-in game server: each test plays as a new guest
 * from the home menu and opens a profile from there; pushes come through PushService.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-hdpi", application = FreshApp.class)
public class ACProfileTest {
    /**
     * A base-36 nanoTime suffix added to every user id that create makes, so each run gets users
     * the server has not seen; create("ann", ...) gives ann- followed by this value.
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);
    /**
     * The signed-in guest as read in signIn; achievementOpensItsDetail reads App's user again
     * before changing it.
     */
    private UserModel me;
    /**
     * Controller of the latest profile opened; open and the achievement-dialog test replace it,
     * and close only tears down this latest one.
     */
    private ActivityController<ACProfile> screen;
    /**
     * Cached by home(). JUnit makes a new test instance for each test, so each test signs in a
     * fresh guest.
     */
    private ACHome home;

    @Before
    public void signIn() throws Exception {
        home();
        me = App.getInstance().getAppUser();
    }

    @After
    public void closeSockets() {
        FreshApp.stop();
    }

    private static UserModel create(String id, String name, int xp) throws Exception {
        // Gson reads these single-quoted names and strings as lenient JSON. create("ann","Ann
        // Lee",90) yields userId ann-RUN, name Ann Lee and one score with xp 90. A quote inside id
        // or name would break the JSON.
        String json = "{'userId':'" + id + "-" + RUN + "','name':'" + name + "','scores':[{'xp':" + xp + "}]}";
        CreateUserRequest request = new CreateUserRequest();
        request.setUser(App.getInstance().getGson().fromJson(json, UserModel.class));
        // The user returned is the server's record, which the tests pass to open and befriend.
        return ((com.fenvenor.heartsonline.network.response.CreateUserResponse) request.getCall().execute().body()).getUser();
    }

    private static UserModel detail(UserModel user) throws Exception {
        GetUserDetailRequest request = new GetUserDetailRequest();
        request.setUser(user);
        // Reads the user back from the server, so edits are checked where they were saved and not
        // only on screen.
        return ((GetUserDetailResponse) request.getCall().execute().body()).getUser();
    }

    /** The other user accepts the signed-in user's request; his acceptance arrives as a push. */
    private void befriendMe(UserModel friend) throws Exception {
        // The friendship is made on the server first; the push only tells the app, and the wait
        // below expects it to fill App's friend list.
        befriend(me, friend);
        push(NotificationType.FRIEND_ACCEPTED, me.getUserId(), friend, friend.getName() + " accepted", null);
        assertTrue(AppRun.idleUntil(() -> !App.getInstance().getFriends().isEmpty(), 10000));
    }

    private static void befriend(UserModel a, UserModel b) throws Exception {
        // a asks b, then b accepts a, as two blocking calls in that order; the accept refers to
        // the request just sent.
        SendFriendRequest ask = new SendFriendRequest();
        ask.setUserId(a.getUserId());
        ask.setFriendUserId(b.getUserId());
        ask.getCall().execute();
        AcceptFriendRequest accept = new AcceptFriendRequest();
        accept.setUserId(b.getUserId());
        accept.setFriendUserId(a.getUserId());
        accept.getCall().execute();
    }

    /** The home menu of the signed-in guest, as the app starts it (FRHome keeps the friend list). */
    private ACHome home() throws Exception {
        if (home == null) {
            ACHome started = AppRun.start(ACHome.class);
            assertTrue(AppRun.idleUntil(() -> started.findViewById(R.id.btnGuest) != null && started.findViewById(R.id.btnGuest).isShown(), 10000));
            started.findViewById(R.id.btnGuest).performClick();
            // Sign-in is taken as done once the Profile button rlProfile shows; the following 1500
            // idle lets the menu settle before tests tap it.
            assertTrue(AppRun.idleUntil(() -> started.findViewById(R.id.rlProfile) != null && started.findViewById(R.id.rlProfile).isShown(), 15000));
            AppRun.idle(1500);
            home = started;
        }
        return home;
    }

    /**
     * The own profile through the home menu's Profile button, or another user's as an avatar tap
     * elsewhere starts it (extra anotherProfile).
     */
    private ACProfile open(UserModel another) throws Exception {
        Intent intent;
        if (another == null) {
            // The Profile button starts ACProfile for a result from home; that intent is read from
            // home's shadow and used to build the activity, so it carries the extras the app sets.
            home().findViewById(R.id.rlProfile).performClick();
            intent = shadowOf(home).getNextStartedActivityForResult().intent;
        } else {
            // Another user's profile needs only the anotherProfile extra holding that user.
            intent = new Intent(home(), ACProfile.class).putExtra("anotherProfile", another);
        }
        // setup runs the activity through create, start and resume; the 500 idle gives its loading
        // a chance to finish before the caller checks views.
        screen = Robolectric.buildActivity(ACProfile.class, intent).setup();
        AppRun.idle(500);
        return screen.get();
    }

    /** Leaves the open profile (back), as the user does. */
    private void close() {
        // Runs the rest of the lifecycle in order, so the previous profile is destroyed before the
        // next open.
        screen.pause().stop().destroy();
        AppRun.idle(100);
    }

    /** A push as FCM hands it to the app. */
    private static void push(NotificationType type, String toUserId, UserModel from, String text, String roomToken) {
        Map<String, String> data = new HashMap<>();
        // The type travels as the enum's ordinal, so reordering NotificationType changes the
        // number each type is sent as.
        data.put("type", Integer.toString(type.ordinal()));
        data.put("toUserId", toUserId);
        // The sender goes as its Gson JSON under "user"; roomToken is left out entirely when null
        // rather than sent empty.
        data.put("user", App.getInstance().getGson().toJson(from));
        data.put("notificationText", text);
        if (roomToken != null) data.put("roomToken", roomToken);
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        AppRun.idle(100);
    }

    private static DialogFragment dialog(ACProfile profile, Class<?> type) {
        // Dialog fragments are looked up by their class's simple name as tag; when none with that
        // tag is attached the lookup gives null, and the cast passes null through.
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @Test
    public void ownProfileShowsLevelXpRankAvatarAndPages() throws Exception {
        // Two unlocked achievements stored before opening make the achievements badge read 2;
        // visiting the achievements page later hides it.
        Preferences.putInt(Preferences.Keys.ACHIEVEMENT_COUNT, 2);
        ACProfile profile = open(null);

        assertEquals(me.getName(), text(profile.getWindow().getDecorView(), R.id.tvName));
        assertEquals(Integer.toString(me.getXP()), text(profile.getWindow().getDecorView(), R.id.tvXP));
        assertEquals(Integer.toString(me.getLevel().getLevel()), text(profile.getWindow().getDecorView(), R.id.tvProfileLevel));
        assertEquals(Integer.toString(me.getOrder()), text(profile.getWindow().getDecorView(), R.id.tvRanking));
        // The avatar loads after the screen is up, so the test waits for a drawable instead of
        // checking once.
        assertTrue(AppRun.idleUntil(() -> profile.imProfile.getDrawable() != null, 3000));
        assertEquals(View.VISIBLE, profile.tvEditProfile.getVisibility());
        assertEquals(View.GONE, profile.tvAddRemoveFriend.getVisibility());
        assertEquals("2", profile.tvUnlockAchievementCount.getText().toString());

        click(profile.findViewById(R.id.flFriends));
        // Page indexes in vpPager: friends is 3 and achievements is 1; only the selected tab's
        // icon holds a drawable.
        assertEquals(3, profile.vpPager.getCurrentItem());
        assertNotNull(profile.imFriends.getDrawable());
        assertEquals(null, profile.imStatistics.getDrawable());
        click(profile.findViewById(R.id.flMessages));
        // On the own profile the messages tab shows the conversation list FRMessages, while
        // another user's profile shows FRMessageDetailPage.
        assertTrue(profile.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FRMessages));
        click(profile.findViewById(R.id.flAchievements));
        assertEquals(1, profile.vpPager.getCurrentItem());
        assertEquals(View.GONE, profile.tvUnlockAchievementCount.getVisibility());
        AppRun.png(profile, "profile-own");
    }

    @Test
    public void anotherProfileShowsTheirInfoAndAFriendButton() throws Exception {
        UserModel ann = create("ann", "Ann Lee", 90);
        ACProfile profile = open(ann);

        assertEquals("Ann Lee", profile.tvName.getText().toString());
        assertEquals("90", profile.tvXP.getText().toString());
        assertEquals(View.GONE, profile.tvEditProfile.getVisibility());
        // For someone who is not a friend the button reads add_friend and the edit link is hidden.
        assertEquals(profile.getString(R.string.add_friend), profile.tvAddRemoveFriend.getText().toString());
        click(profile.findViewById(R.id.flMessages));
        assertTrue(profile.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FRMessageDetailPage));
        AppRun.png(profile, "profile-another");
    }

    @Test
    public void guestEditsNameAndAvatar() throws Exception {
        ACProfile profile = open(null);
        click(profile.tvEditProfile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserNameDialog);

        // An empty name is refused with the error text and the dialog stays.
        click(dialog.findViewById(R.id.btnContinue));
        assertEquals(profile.getString(R.string.create_user_empty), text(dialog.getWindow().getDecorView(), R.id.tvError));
        assertTrue(dialog.isShowing());

        DiscreteScrollView avatars = dialog.findViewById(R.id.viewPager);
        // Picks the avatar at adapter position 2, which the server is then expected to store as
        // avatarIndex 2.
        click(avatars.findViewHolderForAdapterPosition(2).itemView);
        AppRun.idle(1000);
        ((TextView) dialog.findViewById(R.id.etUsername)).setText("Neo Ray");
        AppRun.png(profile, "profile-edit");
        click(dialog.findViewById(R.id.btnContinue));
        assertFalse(dialog.isShowing());

        // The new name reaches the header only after the save completes, so the test waits before
        // reading the server copy.
        assertTrue(AppRun.idleUntil(() -> "Neo Ray".equals(profile.tvName.getText().toString()), 10000));
        UserModel saved = detail(me);
        assertEquals("Neo Ray", saved.getName());
        assertEquals(2, saved.getAvatarIndex());
    }

    @Test
    public void addAcceptAndRemoveFriend() throws Exception {
        UserModel bob = create("bob", "Bob", 0);
        ACProfile profile = open(bob);
        // without a connection the tap only warns, and the button can be tapped again
        ConnectivityManager manager = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored after the offline tap; a null active
        // network is the offline case tested here.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        click(profile.tvAddRemoveFriend);
        assertEquals(profile.getString(R.string.checkConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(profile.tvAddRemoveFriend.isEnabled());
        shadowOf(manager).setActiveNetworkInfo(network);
        click(profile.tvAddRemoveFriend);
        // After a successful send the button reads added_friend, the add_friend_description toast
        // shows, and the button stops taking taps.
        assertTrue(AppRun.idleUntil(() -> profile.getString(R.string.added_friend).equals(profile.tvAddRemoveFriend.getText().toString()), 10000));
        assertEquals(profile.getString(R.string.add_friend_description), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.tvAddRemoveFriend.isClickable());
        close();

        // Cid asked to be friends: the push left a FRIEND_REQUEST from him.
        UserModel cid = create("cid", "Cid", 0);
        // The server needs a real request from Cid before the accept, and the push separately
        // leaves the FRIEND_REQUEST notification that turns the button into accept_friend.
        SendFriendRequest ask = new SendFriendRequest();
        ask.setUserId(cid.getUserId());
        ask.setFriendUserId(me.getUserId());
        ask.getCall().execute();
        push(NotificationType.FRIEND_REQUEST, me.getUserId(), cid, "Cid wants to be your friend", null);
        ACProfile cids = open(cid);
        assertEquals(profile.getString(R.string.accept_friend), cids.tvAddRemoveFriend.getText().toString());
        click(cids.tvAddRemoveFriend);
        assertTrue(AppRun.idleUntil(() -> profile.getString(R.string.delete_friend).equals(cids.tvAddRemoveFriend.getText().toString()), 10000));
        // Accepting leaves a FRIEND_ACCEPTED notification first among the stored ones.
        assertEquals(NotificationType.FRIEND_ACCEPTED, NotificationUtil.getInstance().getNotifications().get(0).getType());

        // A second tap on the same button now removes the friend, which leaves App's friend list
        // empty.
        click(cids.tvAddRemoveFriend);
        assertTrue(AppRun.idleUntil(() -> profile.getString(R.string.add_friend).equals(cids.tvAddRemoveFriend.getText().toString()), 10000));
        assertTrue(App.getInstance().getFriends().isEmpty());
    }

    @Test
    public void acceptOfAWithdrawnRequestShowsTheServersMessage() throws Exception {
        // The push of Hal's request came, but the server holds no request from him.
        UserModel hal = create("hal", "Hal", 0);
        // Only the push is sent here, with no SendFriendRequest, so accept_friend shows but the
        // server refuses. Its error text reaches a toast, and the stored FRIEND_REQUEST stays.
        push(NotificationType.FRIEND_REQUEST, me.getUserId(), hal, "Hal wants to be your friend", null);
        ACProfile hals = open(hal);
        click(hals.tvAddRemoveFriend);
        assertTrue(AppRun.idleUntil(() -> "No friend request from Hal".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(NotificationType.FRIEND_REQUEST, NotificationUtil.getInstance().getNotifications().get(0).getType());
    }

    @Test
    public void notificationWhileOnAProfileIsShownAndRefreshesTheButton() throws Exception {
        UserModel dan = create("dan", "Dan", 0);
        ACProfile profile = open(dan);
        // The push arrives while Dan's profile is in front: it toasts at once, and the button
        // turns to accept_friend without reopening.
        push(NotificationType.FRIEND_REQUEST, me.getUserId(), dan, "Dan wants to be your friend", null);
        assertEquals("Dan wants to be your friend", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.idleUntil(() -> profile.getString(R.string.accept_friend).equals(profile.tvAddRemoveFriend.getText().toString()), 3000));
    }

    @Test
    public void statisticsShowWinsLossesAndPercent() throws Exception {
        // The user as the home menu keeps it after four games.
        home();
        // Saves a user with one score of 3 wins and 1 loss. The percent is 3 of 4 games, 75, which
        // the statistics_achievement string shows as %75; xp 40 and order 7 fill the other fields.
        App.getInstance().saveUser(App.getInstance().getGson().fromJson(
                "{'userId':'" + me.getUserId() + "','name':'Guest-1','scores':[{'gameMode':1,'xp':40,'win':3,'lose':1,'order':7}]}", UserModel.class));
        ACProfile profile = open(null);
        View page = profile.vpPager;
        assertEquals("3", text(page, R.id.tvWin));
        assertEquals("1", text(page, R.id.tvLose));
        assertEquals("40", text(page, R.id.tvExp));
        assertEquals("7", text(page, R.id.tvRanking));
        assertEquals(profile.getString(R.string.statistics_achievement, "%75"), text(page, R.id.tvAchievement));
        AppRun.png(profile, "profile-statistics");
    }

    @Test
    public void achievementOpensItsDetail() throws Exception {
        home();
        UserModel user = App.getInstance().getAppUser();
        // Achievement index 7 is set to step 2 before opening, so the detail must show 2/3 against
        // its 3 steps.
        user.getAchievements().get(7).setCurrentStep(2);
        ACProfile profile = open(null);
        click(profile.findViewById(R.id.flAchievements));
        RecyclerView list = profile.findViewById(R.id.rvLevel);
        // 14 achievements are listed. Position 7 is scrolled into view first, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        assertEquals(14, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        AppRun.idle(200);
        click(list.findViewHolderForAdapterPosition(7).itemView);

        DialogFragment detail = dialog(profile, FRAchievementDetail.class);
        View root = detail.getView();
        assertEquals("3 GAME STRIKE", text(root, R.id.tvTitle));
        assertEquals("2/3", text(root, R.id.tvStep));
        assertEquals("+100", text(root, R.id.tvXP));
        // The detail's image is expected to be created from entry 7 of the achievement_active
        // array.
        int active = profile.getResources().obtainTypedArray(R.array.achievement_active).getResourceId(7, 0);
        assertEquals(active, shadowOf(((android.widget.ImageView) root.findViewById(R.id.imDrawable)).getDrawable()).getCreatedFromResId());
        AppRun.png(profile, "profile-achievement-detail");
    }

    @Test
    public void theAchievementDialogsButtonOpensTheAchievementsPage() throws Exception {
        // The push is built by hand because ACHIEVEMENT carries an achievement JSON instead of the
        // user and text that push sends.
        Map<String, String> data = new HashMap<>();
        data.put("type", Integer.toString(NotificationType.ACHIEVEMENT.ordinal()));
        data.put("toUserId", me.getUserId());
        data.put("achievement", "{'id':7,'currentStep':2,'totalStep':3}");
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(data));
        AppRun.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AchievementDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnGoAchievementPage).performClick();

        // The dialog's button starts ACProfile from home. Building the activity from home's next
        // started intent gives the screen the user would get, which must open on page 1 with the
        // dialog closed.
        screen = Robolectric.buildActivity(ACProfile.class, shadowOf(home).getNextStartedActivity()).setup();
        AppRun.idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(1, screen.get().vpPager.getCurrentItem());
    }

    @Test
    public void sendListAndDeleteMessages() throws Exception {
        UserModel eve = create("eve", "Eve", 0);
        // Messages go to a friend, so Eve is befriended first.
        befriendMe(eve);

        // From Eve's profile, the messages page talks to her.
        ACProfile eves = open(eve);
        click(eves.findViewById(R.id.flMessages));
        ((TextView) eves.findViewById(R.id.etMessage)).setText("hello Eve");
        click(eves.findViewById(R.id.imSend));
        ListView sent = eves.findViewById(R.id.lvMessages);
        // The sent message appears only once the send completes, so the list count is polled.
        assertTrue(AppRun.idleUntil(() -> sent.getAdapter().getCount() == 1, 10000));
        AppRun.png(eves, "profile-message-page");
        close();

        // The own profile lists the conversation; its dialog sends and deletes.
        ACProfile profile = open(null);
        click(profile.findViewById(R.id.flMessages));
        ListView conversations = profile.findViewById(R.id.lvList);
        // The single conversation with Eve shows her name and the last message text.
        assertEquals(1, conversations.getAdapter().getCount());
        // Binds row 0 straight from the adapter, so the row is checked without the ListView laying
        // it out.
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("Eve", text(row, R.id.tvName));
        assertEquals("hello Eve", text(row, R.id.tvMessage));
        // vClickable opens the conversation in FRMessageDetailDialog; the reply sent there makes
        // two messages.
        click(row.findViewById(R.id.vClickable));
        View root = dialog(profile, FRMessageDetailDialog.class).getView();
        ((TextView) root.findViewById(R.id.etMessage)).setText("are you there?");
        click(root.findViewById(R.id.imSend));
        ListView messages = root.findViewById(R.id.lvMessages);
        assertTrue(AppRun.idleUntil(() -> messages.getAdapter().getCount() == 2, 10000));
        AppRun.png(profile, "profile-message-dialog");

        // Deleting clears MessageUtil's conversations, empties the list and shows the tvError view
        // beside it.
        click(root.findViewById(R.id.imDelete));
        assertTrue(MessageUtil.getInstance().getConversations().isEmpty());
        assertEquals(0, conversations.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) conversations.getParent()).findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void friendsPagesListAndOpenAFriend() throws Exception {
        UserModel fay = create("fay", "Fay", 0);
        UserModel gus = create("gus", "Gus", 0);
        befriendMe(fay);
        // Fay and Gus become friends without the app being told, so only Fay shows on the own
        // list, while Fay's page, loaded from the server, lists two.
        befriend(fay, gus);

        ACProfile profile = open(null);
        click(profile.findViewById(R.id.flFriends));
        RecyclerView own = profile.findViewById(R.id.rvList);
        assertEquals(1, own.getAdapter().getItemCount());
        AppRun.idle(200);
        click(own.findViewHolderForAdapterPosition(0).itemView);
        Intent started = null;
        // Polls up to 100 times, idling 100 each time, for the intent the row tap starts; if none
        // comes, started stays null and the next use of it throws.
        for (int i = 0; i < 100 && started == null; i++) {
            AppRun.idle(100);
            started = shadowOf(profile).getNextStartedActivity();
        }
        UserModel opened = (UserModel) started.getSerializableExtra("anotherProfile");
        assertEquals("Fay", opened.getName());

        ACProfile fays = open(opened);
        click(fays.findViewById(R.id.flFriends));
        RecyclerView theirs = fays.findViewById(R.id.rvList);
        // Fay's list loads after her friends tab opens and must hold two: the signed-in user and
        // Gus.
        assertTrue(AppRun.idleUntil(() -> theirs.getAdapter() != null && theirs.getAdapter().getItemCount() == 2, 10000));
        AppRun.idle(500);
        AppRun.png(fays, "profile-friends");
    }

    @Test
    public void inviteWhileOnProfileOpensTheRoom() throws Exception {
        CreateRoomRequest create = new CreateRoomRequest();
        // RUN makes the room token unique to this run.
        create.roomToken = "prof-room-" + RUN;
        create.ownerUser = me;
        create.maxUserCount = 4;
        // The pushed token is the one read from the server's response.
        String token = ((GetRoomResponse) create.getCall().execute().body()).getRoom().getRoomToken();

        ACProfile profile = open(null);
        // The signed-in user invites himself; with the profile in front, the push is expected to
        // start ACRoomDetail for that room.
        push(NotificationType.INVITE_GAME, me.getUserId(), me, "Play with me", token);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            AppRun.idle(100);
            started = shadowOf(profile).getNextStartedActivity();
        }
        assertEquals(ACRoomDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(token, ((com.fenvenor.heartsonline.network.model.RoomModel) started.getSerializableExtra("room")).getRoomToken());
    }
}
