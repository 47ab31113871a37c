package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.response.CreateUserResponse;
import com.fenvenor.heartsonline.network.response.JoinRoomResponse;
import com.fenvenor.heartsonline.util.Preferences;
import com.squareup.otto.Subscribe;

import app.util.CompressionUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen built on BaseActivity talks to the stand-in game server: a REST request comes back
 * parsed on the bus, and a socket request reaches the server gzip+Base64-encoded (the server can
 * only seat a user whose payload it could decode).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        CreateUserResponse created;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Subscribe
        public void onResponse(CreateUserResponse response) {
            created = response;
        }
    }

    private static UserModel user(String id, String name) {
        UserModel user = new UserModel();
        user.setUserId(id);
        user.setName(name);
        return user;
    }

    @After
    public void closeSockets() {
        App.getInstance().disconnectSocket();
    }

    @Test
    public void restAnswerArrivesParsedOnTheBus() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        CreateUserRequest request = new CreateUserRequest();
        request.setUser(user("base-rest", "Ann"));

        screen.sendRequest(request);

        assertTrue(AppRun.idleUntil(() -> screen.created != null, 15000));
        assertEquals(200, screen.created.getStatusCode());
        assertEquals("base-rest", screen.created.getUser().getUserId());
        assertEquals("Ann", screen.created.getUser().getName());
    }

    @Test
    public void socketRequestReachesTheServerEncoded() {
        Preferences.putString(Preferences.Keys.USER_ID, "base-socket");
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        AtomicReference<String> reply = new AtomicReference<>();
        App.getInstance().getSocket().on(Method.CONNECT_TO_RANDOM_ROOM.getAction(),
                args -> reply.set(CompressionUtil.decompressGzipString(args[0].toString(), null)));
        RoomStateModel join = new RoomStateModel();
        join.setGameMode(0);
        join.setUser(user("base-socket", "Bob"));

        screen.sendRequest(Method.CONNECT_TO_RANDOM_ROOM, join);

        assertTrue(AppRun.idleUntil(() -> reply.get() != null, 15000));
        JoinRoomResponse joined = App.getInstance().getGson().fromJson(reply.get(), JoinRoomResponse.class);
        assertEquals(200, joined.getStatusCode());
        BaseUserModel seated = null;
        for (BaseUserModel u : joined.getRoom().getUsers()) {
            if ("base-socket".equals(u.getUserId())) {
                seated = u;
            }
        }
        assertEquals("Bob", seated.getName());
    }
}
