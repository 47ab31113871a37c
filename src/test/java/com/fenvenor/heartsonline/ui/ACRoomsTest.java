/*
 * Drives the lobby activity ACRooms under Robolectric against the game server reached through
 * ServerRooms, which also creates rooms and seats other players on sockets of their own. Each test
 * signs a user in, either directly through CreateUserRequest and App.saveUser or through the home
 * menu's guest button. It then sets up rooms on the server, opens the lobby, and waits for the
 * swipe refresh to stop before reading the adapter's room list by reflection. Sockets opened for
 * other players are gathered during one test and disconnected after it, once FreshApp.stop has
 * run. Results are checked through started intents, toasts, row views and fresh server queries.
 */
package com.fenvenor.heartsonline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.ServerRooms;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.home.ACHome;
import com.fenvenor.heartsonline.ui.home.ACRoomDetail;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.PushService;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.messaging.RemoteMessage;

import app.util.AppPreferences;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import retrofit2.Call;

/**
 * The room lobby against the stand-in game server, reached from the home menu (the first test) or
 * opened as the home menu opens it; other players' rooms and seats are made through ServerRooms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class ACRoomsTest {
    /**
     * Holds the sockets that sit opens for other players in the current test, so the after-hook
     * can disconnect each one.
     */
    private final List<Socket> others = new ArrayList<>();

    /**
     * Runs after each test: FreshApp.stop first, then every socket collected by sit is
     * disconnected.
     */
    @After
    public void closeSockets() {
        FreshApp.stop();
        for (Socket other : others) {
            other.disconnect();
        }
    }

    /**
     * The user is created on the server with a blocking execute of CreateUserRequest before being
     * stored as the app's user, so the lobby opens already signed in. The returned model is the
     * instance saveUser received, and backFromAGameReloadsAndTheRatePromptGives200Xp compares
     * against it by reference.
     */
    private static UserModel signIn(String id) throws Exception {
        UserModel me = ServerRooms.user(id, "Me " + id);
        CreateUserRequest create = new CreateUserRequest();
        create.user = me;
        create.getCall().execute();
        App.getInstance().saveUser(me);
        return me;
    }

    /**
     * Seats another player named "Sam " plus the id at the given turn of the room token, and keeps
     * the socket for the after-hook. The row assertions expect names such as "Sam
     * lobby-list-friend" built from this prefix.
     */
    private Socket sit(String userId, String token, int turn) throws Exception {
        Socket socket = ServerRooms.sit(userId, "Sam " + userId, token, turn);
        others.add(socket);
        return socket;
    }

    /** ACRooms as ACHome#openRooms starts it, once its first room list has come. */
    private static ACRooms openLobby() throws Exception {
        // The swipe refresh stopping, within 15000 ms, is what marks the first room list as
        // loaded. If it never stops, the assertion fails the test.
        ACRooms lobby = AppRun.start(ACRooms.class);
        assertTrue(AppRun.idleUntil(() -> !lobby.swipeRefresh.isRefreshing(), 15000));
        return lobby;
    }

    /**
     * Reads the adapter's private rooms field by reflection, so the result is the list the adapter
     * itself holds at that moment. A renamed field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    @SuppressWarnings("unchecked")
    private static List<RoomModel> shown(ACRooms lobby) throws Exception {
        Field rooms = lobby.rvRooms.getAdapter().getClass().getDeclaredField("rooms");
        rooms.setAccessible(true);
        return (List<RoomModel>) rooms.get(lobby.rvRooms.getAdapter());
    }

    /** The row of the room with that token, scrolled into view. */
    private static View row(ACRooms lobby, String token) throws Exception {
        // Scans every position and keeps the last one whose token matches, so -1 remains only when
        // the room is absent, and the assertion message then names the token.
        List<RoomModel> rooms = shown(lobby);
        int position = -1;
        for (int i = 0; i < rooms.size(); i++) {
            if (token.equals(rooms.get(i).getRoomToken())) {
                position = i;
            }
        }
        assertTrue("room " + token + " not listed", position >= 0);
        RecyclerView list = lobby.rvRooms;
        // scrollToPosition only requests a layout. Measuring exactly at the current size and
        // laying out at the current bounds runs that pass now, so the holder for the position is
        // bound before findViewHolderForAdapterPosition looks it up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 15000 ms for any started activity, then takes it as a start-for-result that must
     * target ACGame with request code 9000. getNextStartedActivityForResult consumes the intent,
     * so a later call sees the next one.
     */
    private static Intent startedGame(Activity activity) {
        assertTrue(AppRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ACGame.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9000, started.requestCode);
        return started.intent;
    }

    /** The lobby as its users reach it: the launcher, a guest sign-in, the home menu's game rooms. */
    private static ACRooms lobbyFromTheHomeMenu(List<BaseUserModel> friends) throws Exception {
        // Follows the app's real path: wait for the launcher buttons to show, tap the guest
        // button, then wait for the game-rooms tile before pausing 1500 ms.
        ACHome home = AppRun.start(ACHome.class);
        assertTrue(AppRun.idleUntil(() -> home.findViewById(R.id.llButton).getVisibility() == View.VISIBLE, 10000));
        home.findViewById(R.id.btnGuest).performClick();
        assertTrue(AppRun.idleUntil(() -> home.findViewById(R.id.flGameRooms) != null, 15000));
        AppRun.idle(1500);
        // Friends are stored after sign-in and just before the tile is tapped, so the lobby
        // started from that intent has them when it lists its rooms.
        App.getInstance().saveFriends(friends);
        home.findViewById(R.id.flGameRooms).performClick();
        // The home activity goes no further. Its started intent is checked to target ACRooms and
        // is then used to start the lobby by hand, so any extras the home menu set reach it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ACRooms.class.getName(), opened.getComponent().getClassName());
        ACRooms lobby = AppRun.start(ACRooms.class, opened);
        assertTrue(AppRun.idleUntil(() -> !lobby.swipeRefresh.isRefreshing(), 15000));
        return lobby;
    }

    @Test
    public void listsRoomsWithSeatsCountsAndFriendsRoomsFirstWithoutAds() throws Exception {
        // Native ads are switched on here, while the last assertion requires that no listed room
        // has the token "0" or "1".
        AppPreferences.setShowNativeAd(RuntimeEnvironment.getApplication(), 1);
        // The friend's room is created with true and 0, the other room with false and 3. That 3
        // reappears as the other room's minimum level text in its row.
        String friendsRoom = ServerRooms.create("lobby-list-friend", true, 0);
        sit("lobby-list-friend", friendsRoom, 2);
        ServerRooms.room(friendsRoom, 1);
        String otherRoom = ServerRooms.create("lobby-list-other", false, 3);
        List<BaseUserModel> friends = new ArrayList<>();
        friends.add(ServerRooms.user("lobby-list-friend", "Sam"));

        ACRooms lobby = lobbyFromTheHomeMenu(friends);

        List<RoomModel> rooms = shown(lobby);
        // The friend's room must come first even though it was created before the other room. The
        // room count label must equal the size of the adapter's list.
        assertEquals(friendsRoom, rooms.get(0).getRoomToken());
        assertEquals(Integer.toString(rooms.size()), ((TextView) lobby.findViewById(R.id.tvOnlineRoomCount)).getText().toString());
        assertTrue(Integer.parseInt(((TextView) lobby.findViewById(R.id.tvOnlineUserCount)).getText().toString()) >= 1);
        View row = row(lobby, friendsRoom);
        assertEquals(View.VISIBLE, row.findViewById(R.id.yourFriendIsHereTV).getVisibility());
        assertEquals("Sam lobby-list-friend", text(row, R.id.tvName2));
        // Seat 2 holds the friend, so its sit view is gone, while the free seat 0 keeps its sit
        // view visible.
        assertEquals(View.GONE, row.findViewById(R.id.tvSeat2).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvSeat0).getVisibility());
        assertEquals("Left, right, across", text(row, R.id.tvCardPassingType));
        assertEquals("3", text(row(lobby, otherRoom), R.id.tvMinLevel));
        assertFalse(rooms.stream().anyMatch(room -> "0".equals(room.getRoomToken()) || "1".equals(room.getRoomToken())));
    }

    @Test
    public void pullToRefreshShowsANewRoom() throws Exception {
        signIn("lobby-pull");
        ACRooms lobby = openLobby();
        String token = ServerRooms.create("lobby-pull-owner", false, 0);

        // onRefresh is called directly rather than through a swipe gesture. The room created after
        // the lobby opened must appear within 15000 ms.
        lobby.onRefresh();

        // shown throws checked exceptions, which the lambda rewraps as IllegalStateException, so a
        // reflection failure fails the test instead of reading as not-yet.
        assertTrue(AppRun.idleUntil(() -> {
            try {
                return shown(lobby).stream().anyMatch(room -> token.equals(room.getRoomToken()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 15000));
    }

    @Test
    public void aFreeSeatTakesTheUserToTheGameAtThatSeat() throws Exception {
        signIn("lobby-sit");
        String token = ServerRooms.create("lobby-sit-owner", false, 0);
        ACRooms lobby = openLobby();

        // The room exists before the lobby opens, so its row is in the first list. Tapping seat 2
        // must start the game with turn 2 and that room's token.
        row(lobby, token).findViewById(R.id.tvSeat2).performClick();

        Intent game = startedGame(lobby);
        assertEquals(2, game.getIntExtra("turn", -1));
        assertEquals(token, ((RoomModel) game.getSerializableExtra("room")).getRoomToken());
        // The server's room, fetched afresh after the tap, must list this user first.
        assertEquals("lobby-sit", ServerRooms.room(token, 1).getUsers().get(0).getUserId());
    }

    @Test
    public void takenSeatFullOrRemovedRoomToastAndReloadTooHighLevelOnlyToasts() throws Exception {
        signIn("lobby-err");
        String taken = ServerRooms.create("lobby-err-a", true, 0);
        String full = ServerRooms.create("lobby-err-b", false, 0);
        String removed = ServerRooms.create("lobby-err-c", true, 0);
        String high = ServerRooms.create("lobby-err-d", false, 5);
        // This room gets one seated player whose socket is kept. Later the test requires the room
        // to be gone once that socket disconnects.
        Socket leaver = sit("lobby-err-c", removed, 0);
        ServerRooms.room(removed, 1);
        ACRooms lobby = openLobby();

        // These seats are taken after the lobby has loaded, so its rows still show them free and
        // each tap meets a state the server has already changed.
        sit("lobby-err-a", taken, 1);
        ServerRooms.room(taken, 1);
        row(lobby, taken).findViewById(R.id.tvSeat1).performClick();
        // After the taken-seat toast the lobby reloads, and the refreshed row must show the new
        // occupant's name at seat 1.
        assertTrue(AppRun.idleUntil(() -> "This seat is taken.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(AppRun.idleUntil(() -> !lobby.swipeRefresh.isRefreshing(), 15000));
        assertEquals("Sam lobby-err-a", text(row(lobby, taken), R.id.tvName1));

        AppRun.idle(2000);
        // The row is fetched before the room fills, so the view tapped belongs to the lobby's
        // older list.
        View fullRow = row(lobby, full);
        sit("lobby-err-b", full, 0);
        ServerRooms.room(full, 4);
        fullRow.findViewById(R.id.tvSeat3).performClick();
        assertTrue(AppRun.idleUntil(() -> "This room is full.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(AppRun.idleUntil(() -> !lobby.swipeRefresh.isRefreshing(), 15000));

        AppRun.idle(2000);
        View removedRow = row(lobby, removed);
        leaver.disconnect();
        // With its only seated socket gone, the server's room query must return null.
        assertNull(ServerRooms.room(removed, 5));
        removedRow.findViewById(R.id.tvSeat1).performClick();
        assertTrue(AppRun.idleUntil(() -> "This room no longer exists.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertTrue(AppRun.idleUntil(() -> !lobby.swipeRefresh.isRefreshing(), 15000));
        // The reload that follows this toast drops the removed room from the list.
        assertFalse(shown(lobby).stream().anyMatch(room -> removed.equals(room.getRoomToken())));

        AppRun.idle(2000);
        // The level check is made in the lobby itself. The toast is read at once, without idling,
        // and afterwards the server room stays empty and no activity has been started.
        row(lobby, high).findViewById(R.id.tvSeat0).performClick();
        assertEquals("Your level is too low for this room.", ShadowToast.getTextOfLatestToast());
        AppRun.idle(1000);
        assertEquals(0, ServerRooms.room(high, 0).getUsers().size());
        assertNull(shadowOf(lobby).peekNextStartedActivity());
    }

    @Test
    public void randomGameSeatsTheUserSomewhere() throws Exception {
        signIn("lobby-random");
        ACRooms lobby = openLobby();

        // The random button seats the user somewhere. Only membership in the started room is
        // checked, since the room and seat are the server's choice.
        AppRun.click(lobby, "btnRandom");

        RoomModel room = (RoomModel) startedGame(lobby).getSerializableExtra("room");
        assertTrue(room.getUsers().stream().anyMatch(user -> "lobby-random".equals(user.getUserId())));
    }

    @Test
    public void createdRoomHasTheChosenSettingsAndTheUserInIt() throws Exception {
        signIn("lobby-create");
        ACRooms lobby = openLobby();

        AppRun.click(lobby, "btnCreateRoom");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One tap each on game count and wait time, and two on card passing, move the dialog to
        // the values asserted below: 10 hands, 45 s wait, card passing 2.
        dialog.findViewById(R.id.tvGameCount).performClick();
        dialog.findViewById(R.id.tvWaitTime).performClick();
        dialog.findViewById(R.id.tvCardPassing).performClick();
        dialog.findViewById(R.id.tvCardPassing).performClick();
        // The minimum level cycles with each tap: first to "1", then to "No". The third tap leaves
        // it so that the created room has minimum level 1.
        TextView minLevel = dialog.findViewById(R.id.tvMinLevel);
        minLevel.performClick();
        assertEquals("1", minLevel.getText().toString());
        minLevel.performClick();
        assertEquals("No", minLevel.getText().toString());
        minLevel.performClick();
        dialog.findViewById(R.id.btnCreateRoom).performClick();

        RoomModel room = (RoomModel) startedGame(lobby).getSerializableExtra("room");
        // The dialog is closed by the time the game starts. The creator is the room's first user,
        // at turn 0.
        assertFalse(dialog.isShowing());
        RoomPropertiesModel properties = room.getProperties();
        assertEquals(10, properties.getHandCount());
        assertEquals(45, properties.getHandTime());
        assertEquals(2, properties.getCardPassing());
        assertEquals(1, properties.getMinLevel());
        assertFalse(properties.isLock());
        assertEquals("lobby-create", room.getUsers().get(0).getUserId());
        assertEquals(0, room.getUsers().get(0).getTurn());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void backFromAGameReloadsAndTheRatePromptGives200Xp() throws Exception {
        // me is kept for a reference comparison: the reload stores a new app user instance, and
        // the wait below uses that to tell when the reload has finished.
        UserModel me = signIn("lobby-back");
        // The app start count is set to 9 before the lobby opens. Returning from the game then
        // brings up the rate dialog whose positive button is tapped below.
        AppPreferences.setAppStartCount(RuntimeEnvironment.getApplication(), 9);
        ACRooms lobby = openLobby();
        String token = ServerRooms.create("lobby-back-owner", false, 0);

        // The return from a game is simulated by calling onActivityResult directly with request
        // code 9000 and RESULT_OK.
        lobby.onActivityResult(9000, Activity.RESULT_OK, null);

        assertTrue(AppRun.idleUntil(() -> App.getInstance().getAppUser() != me, 15000));
        assertTrue(shown(lobby).stream().anyMatch(room -> token.equals(room.getRoomToken())));
        // Accepting the rate prompt starts an activity for result with code 8999. After 1000 ms
        // the server's user detail must show 200 XP, and the preference must record that the
        // rewarded prompt was shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(8999, shadowOf(lobby).getNextStartedActivityForResult().requestCode);
        AppRun.idle(1000);
        GetUserDetailRequest detail = new GetUserDetailRequest();
        detail.setUser(me);
        assertEquals(200, ((Call<GetUserDetailResponse>) detail.getCall()).execute().body().getUser().getXP());
        assertTrue(AppPreferences.isRewardedRatePopupShown(lobby));
    }

    @Test
    public void anInviteOpensTheRoomDetail() throws Exception {
        signIn("lobby-invite");
        String token = ServerRooms.create("lobby-invite-owner", true, 0);
        ACRooms lobby = openLobby();
        Map<String, String> invite = new HashMap<>();
        // The push data has the form of an invite: the INVITE_GAME ordinal as a string, addressed
        // to the signed-in user, carrying the room token.
        invite.put("type", Integer.toString(NotificationType.INVITE_GAME.ordinal()));
        invite.put("toUserId", "lobby-invite");
        invite.put("roomToken", token);

        // Robolectric builds the push service, which is fed the message directly. The lobby must
        // react by starting ACRoomDetail for result with code 9001 and the invited room.
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(invite));

        assertTrue(AppRun.idleUntil(() -> shadowOf(lobby).peekNextStartedActivity() != null, 15000));
        IntentForResult started = shadowOf(lobby).getNextStartedActivityForResult();
        assertEquals(ACRoomDetail.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9001, started.requestCode);
        assertEquals(token, ((RoomModel) started.intent.getSerializableExtra("room")).getRoomToken());
    }
}
