package com.fenvenor.heartsonline;

import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;

import app.util.CompressionUtil;
import io.socket.client.IO;
import io.socket.client.Socket;

import retrofit2.Call;

/**
 * Other players' doings on the stand-in game server, with the app's own requests: a room made by
 * REST, a user sitting down on his own socket, a room looked up.
 */
public final class ServerRooms {

    private ServerRooms() {
    }

    public static UserModel user(String id, String name) {
        UserModel user = new UserModel();
        user.setUserId(id);
        user.setName(name);
        return user;
    }

    /** A room owned by ownerId, nobody seated (locked rooms wait 10 times longer for bots). */
    public static String create(String ownerId, boolean locked, int minLevel) throws Exception {
        CreateRoomRequest create = new CreateRoomRequest();
        create.ownerUser = user(ownerId, "Olga Owner");
        create.properties = new RoomPropertiesModel();
        create.properties.setCardPassing(1);
        create.properties.setHandCount(3);
        create.properties.setHandTime(20);
        create.properties.setLock(locked);
        create.properties.setMinLevel(minLevel);
        create.maxUserCount = 4;
        create.roomToken = ownerId + System.nanoTime();
        create.getCall().execute();
        return create.roomToken;
    }

    /** The user sits at the seat on a socket of his own; disconnect() makes him leave. */
    public static Socket sit(String userId, String name, String token, int turn) throws Exception {
        IO.Options options = new IO.Options();
        options.query = "userId=" + userId;
        Socket socket = IO.socket("http://" + System.getProperty("server.host") + ":80", options).connect();
        UserModel user = user(userId, name);
        user.setTurn(turn);
        RoomStateModel join = new RoomStateModel();
        join.setUser(user);
        join.setRoomToken(token);
        socket.emit(Method.CONNECT_TO_ROOM.getMethodName(), CompressionUtil.toGzipBase64(join));
        return socket;
    }

    /** getRoom once the room holds at least that many players (null once it is gone). */
    @SuppressWarnings("unchecked")
    public static RoomModel room(String token, int players) throws Exception {
        GetRoomDetailRequest request = new GetRoomDetailRequest();
        request.setRoomToken(token);
        for (int i = 0; i < 100; i++) {
            RoomModel room = ((Call<GetRoomDetailResponse>) request.getCall()).execute().body().getRoom();
            if (room == null || room.getUsers().size() >= players) {
                return room;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("room " + token + " never had " + players + " players");
    }
}
