package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.ServerRooms;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.ui.game.ACGame;

import io.socket.client.Socket;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The invite's room preview against the stand-in server: the owner made a room and sat down, the
 * invited user sees it, joins it or goes back, and meets a full or removed room.
 */
@RunWith(RobolectricTestRunner.class)
public class ACRoomDetailTest {
    private Socket owner;

    @After
    public void closeSockets() {
        App.getInstance().disconnectSocket();
        owner.disconnect();
    }

    /** The owner's room with him at seat 0 (locked: bots come late), then getRoom as invitees do. */
    private RoomModel ownersRoom(String ownerId, boolean locked) throws Exception {
        String token = ServerRooms.create(ownerId, locked, 0);
        owner = ServerRooms.sit(ownerId, "Olga Owner", token, 0);
        return ServerRooms.room(token, locked ? 1 : 4);
    }

    private static ACRoomDetail open(RoomModel room) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACRoomDetail.class);
        intent.putExtra("room", room);
        return AppRun.start(ACRoomDetail.class, intent);
    }

    @Test
    public void showsOwnerPlayersAndSettingsAndCancelGoesBack() throws Exception {
        RoomModel room = ownersRoom("rd-show-owner", true);
        App.getInstance().saveUser(ServerRooms.user("rd-show", "Ina"));

        ACRoomDetail screen = open(room);

        List<String> texts = AppRun.texts(screen);
        assertEquals(List.of("Room owner", "Olga Owner", "Card passing", "Left, right, across", "Hands", "3",
                "Seconds per turn", "20", "Minimum level", "No"), texts.subList(1, 11));
        assertEquals(List.of("Olga Owner", "1", "Empty", "Empty", "Empty"), texts.subList(11, 16));
        AppRun.click(screen, "btnCancel");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinTakesAFreeSeatOpensTheGameAndClosesAfterIt() throws Exception {
        RoomModel room = ownersRoom("rd-join-owner", true);
        App.getInstance().saveUser(ServerRooms.user("rd-join", "Jon"));
        ACRoomDetail screen = open(room);

        AppRun.click(screen, "btnJoin");

        assertTrue(AppRun.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000));
        Intent game = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ACGame.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("turn", -1));
        assertEquals("rd-join", ((BaseUserModel) game.getSerializableExtra("me")).getUserId());
        assertEquals("rd-join", ServerRooms.room(room.getRoomToken(), 2).getUsers().get(1).getUserId());
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(game, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullRoomThenRemovedRoomEachCloseWithTheirToast() throws Exception {
        RoomModel full = ownersRoom("rd-full-owner", false);
        App.getInstance().saveUser(ServerRooms.user("rd-full", "Fay"));
        ACRoomDetail screen = open(full);

        AppRun.click(screen, "btnJoin");

        assertTrue(AppRun.idleUntil(screen::isFinishing, 15000));
        assertEquals("This room is full.", ShadowToast.getTextOfLatestToast());

        owner.disconnect();
        assertEquals(null, ServerRooms.room(full.getRoomToken(), 5));
        ACRoomDetail again = open(full);
        AppRun.click(again, "btnJoin");

        assertTrue(AppRun.idleUntil(again::isFinishing, 15000));
        assertEquals("This room no longer exists.", ShadowToast.getTextOfLatestToast());
    }
}
