package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;
import com.fenvenor.heartsonline.ui.game.ACGame;

import app.util.CompressionUtil;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

/**
 * The invite's room preview against the stand-in server: an owner creates a room and sits down on
 * his own socket, the invited user sees it, joins it or goes back, and meets a full or removed room.
 */
@RunWith(RobolectricTestRunner.class)
public class ACRoomDetailTest {
    private final List<Socket> owners = new ArrayList<>();

    @After
    public void closeSockets() {
        App.getInstance().disconnectSocket();
        for (Socket owner : owners) {
            owner.disconnect();
        }
    }

    private static UserModel user(String id, String name) {
        UserModel user = new UserModel();
        user.setUserId(id);
        user.setName(name);
        return user;
    }

    /** A room made by REST (locked rooms wait long before bots sit), its owner seated at 0. */
    private RoomModel ownersRoom(String ownerId, boolean locked) throws Exception {
        CreateRoomRequest create = new CreateRoomRequest();
        create.ownerUser = user(ownerId, "Olga Owner");
        create.properties = new RoomPropertiesModel();
        create.properties.setCardPassing(1);
        create.properties.setHandCount(3);
        create.properties.setHandTime(20);
        create.properties.setLock(locked);
        create.maxUserCount = 4;
        create.roomToken = ownerId + System.nanoTime();
        create.getCall().execute();
        IO.Options options = new IO.Options();
        options.query = "userId=" + ownerId;
        Socket owner = IO.socket("http://127.0.0.1:80", options).connect();
        owners.add(owner);
        RoomStateModel join = new RoomStateModel();
        UserModel me = user(ownerId, "Olga Owner");
        me.setTurn(0);
        join.setUser(me);
        join.setRoomToken(create.roomToken);
        owner.emit(Method.CONNECT_TO_ROOM.getMethodName(), CompressionUtil.toGzipBase64(join));
        return room(create.roomToken, locked ? 1 : 4);
    }

    /** getRoom, as the invite's receivers ask for it, once the room holds that many players. */
    @SuppressWarnings("unchecked")
    private static RoomModel room(String token, int players) throws Exception {
        GetRoomDetailRequest request = new GetRoomDetailRequest();
        request.setRoomToken(token);
        for (int i = 0; i < 100; i++) {
            RoomModel room = ((Call<GetRoomDetailResponse>) request.getCall()).execute().body().getRoom();
            if (room.getUsers().size() >= players) {
                return room;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("room " + token + " never had " + players + " players");
    }

    private static ACRoomDetail open(RoomModel room) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACRoomDetail.class);
        intent.putExtra("room", room);
        return AppRun.start(ACRoomDetail.class, intent);
    }

    @Test
    public void showsOwnerPlayersAndPropertiesAndCancelGoesBack() throws Exception {
        RoomModel room = ownersRoom("rd-show-owner", true);
        App.getInstance().saveUser(user("rd-show", "Ina"));

        ACRoomDetail screen = open(room);

        List<String> texts = AppRun.texts(screen);
        assertEquals(List.of("Room owner", "Olga Owner", "Card passing", "Left, right, across",
                "Hands", "3", "Seconds per turn", "20", "Minimum level", "No"), texts.subList(1, 11));
        assertEquals(List.of("Olga Owner", "1", "Empty", "Empty", "Empty"), texts.subList(11, 16));
        AppRun.click(screen, "btnCancel");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinTakesAFreeSeatOpensTheGameAndClosesAfterIt() throws Exception {
        RoomModel room = ownersRoom("rd-join-owner", true);
        App.getInstance().saveUser(user("rd-join", "Jon"));
        ACRoomDetail screen = open(room);

        AppRun.click(screen, "btnJoin");

        assertTrue(AppRun.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000));
        Intent game = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ACGame.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("turn", -1));
        assertEquals("rd-join", ((BaseUserModel) game.getSerializableExtra("me")).getUserId());
        assertEquals(2, room(room.getRoomToken(), 2).getUsers().size());
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(game, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullRoomThenRemovedRoomEachCloseWithTheirToast() throws Exception {
        RoomModel full = ownersRoom("rd-full-owner", false);
        App.getInstance().saveUser(user("rd-full", "Fay"));
        ACRoomDetail screen = open(full);

        AppRun.click(screen, "btnJoin");

        assertTrue(AppRun.idleUntil(screen::isFinishing, 15000));
        assertEquals("This room is full.", ShadowToast.getTextOfLatestToast());

        owners.get(0).disconnect();
        Thread.sleep(300);
        ACRoomDetail again = open(full);
        AppRun.click(again, "btnJoin");

        assertTrue(AppRun.idleUntil(again::isFinishing, 15000));
        assertEquals("This room no longer exists.", ShadowToast.getTextOfLatestToast());
    }
}
