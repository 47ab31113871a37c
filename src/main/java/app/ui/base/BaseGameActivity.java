/*
 * Base screen for an online game room: it listens for room events on a socket.io connection,
 * decodes each payload and hands it to abstract callbacks that the concrete game screen
 * implements. onCreate reads the room and the tournament flag from the intent extras, which fix
 * roomToken and the socket that getSocket returns. It then clears older handlers and attaches this
 * screen's listeners. Each listener moves to the UI thread, decompresses its first argument with
 * roomToken, parses it with the app's Gson, and mostly forwards it only when a room is set and
 * isValidRoomData accepts it. finish and onDestroy detach the listeners and release the locks
 * taken in onCreate.
 */
package app.ui.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;

import app.dialog.AlertDialog;
import app.util.CompressionUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.network.response.GetInfoErrorMessageResponse;
import com.fenvenor.heartsonline.network.response.GetInfoMessageResponse;
import com.fenvenor.heartsonline.network.response.GetMessageResponse;
import com.fenvenor.heartsonline.network.response.GetRoomResponse;
import com.fenvenor.heartsonline.network.response.GetUsersResponse;
import com.fenvenor.heartsonline.network.response.LeaveRoomResponse;
import com.fenvenor.heartsonline.network.response.TournamentResponse;
import com.fenvenor.heartsonline.network.response.UserJoinedRoomResponse;
import com.fenvenor.heartsonline.network.response.UserLeavedRoomResponse;
import com.fenvenor.heartsonline.network.response.UserPausedRoomResponse;
import com.fenvenor.heartsonline.network.response.UserResumedRoomResponse;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public abstract class BaseGameActivity extends BaseActivity {

    /**
     * Captured once in onCreate through getSocket; the detach code uses this reference, while
     * sendRequest and onDestroy ask getSocket again.
     */
    private Socket socket;
    /**
     * Room from the intent extras; while it is null, every listener except the room, users,
     * info-message and tournament ones drops its event with a log line.
     */
    public RoomModel room;
    /**
     * Starts as the runtime subclass's simple name; onCreate appends the room token so logs from
     * different rooms can be told apart.
     */
    protected String logTag = this.getClass().getSimpleName();
    /**
     * Key passed to decompressGzipString for every incoming payload; stays null when the intent
     * carries no room.
     */
    protected String roomToken = null;
    /**
     * Read from the extras, defaulting to false; getSocket uses it to choose the tournament socket
     * over the ordinary one.
     */
    protected boolean isTournament = false;
    /**
     * Held from onCreate to onDestroy; null when the preference did not ask for it or the power
     * service was missing.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Held from onCreate to onDestroy; null only when the Wi-Fi service was unavailable.
     */
    private WifiManager.WifiLock wifiLock;

    /**
     * ERROR_STATE handler; the token it validates is a top-level field of the error response, not
     * one inside a nested room.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            // Expects at least one event argument whose string form is the compressed payload; an
            // empty args array throws here.
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            ErrorResponse response = App.getInstance().getGson().fromJson(decompressedMessage, ErrorResponse.class);
            // Both a parsed response and a current room are required; without them the event is
            // only logged.
            if (response != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.roomToken)) {
                    Log.e(logTag, "onErrorListener");
                    onError(response);
                } else {
                    Log.e(logTag, "onErrorListener no valid");
                }
            } else {
                Log.e(logTag, "onErrorListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            // The socket may deliver events off the main thread, so handling is posted to the UI
            // thread where subclasses may touch views.
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * DISCONNECT_TO_ROOM handler; the token comes from the nested room, so a response without a
     * room counts as data null.
     */
    private Emitter.Listener leaveRoomListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            LeaveRoomResponse response = App.getInstance().getGson()
                    .fromJson(decompressedMessage, LeaveRoomResponse.class);
            if (response != null && response.getRoom() != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.getRoom().getRoomToken())) {
                    Log.e(logTag, "onLeaveRoomListener");
                    onLeaveRoom(response);
                } else {
                    Log.e(logTag, "onLeaveRoomListener no valid");
                }
            } else {
                Log.e(logTag, "onLeaveRoomListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * USER_CONNECTED_TO_ROOM handler, validated against the nested room's token.
     */
    private Emitter.Listener userJoinedListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            UserJoinedRoomResponse response = App.getInstance().getGson()
                    .fromJson(decompressedMessage, UserJoinedRoomResponse.class);
            if (response != null && response.getRoom() != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.getRoom().getRoomToken())) {
                    Log.e(logTag, "onUserJoinedListener");
                    onUserJoined(response);
                } else {
                    Log.e(logTag, "onUserJoinedListener no valid");
                }
            } else {
                Log.e(logTag, "onUserJoinedListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * USER_DISCONNECTED_TO_ROOM handler, validated against the nested room's token.
     */
    private Emitter.Listener userLeavedListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            UserLeavedRoomResponse response = App.getInstance().getGson()
                    .fromJson(decompressedMessage, UserLeavedRoomResponse.class);
            if (response != null && response.getRoom() != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.getRoom().getRoomToken())) {
                    Log.e(logTag, "onUserLeavedListener");
                    onUserLeaved(response);
                } else {
                    Log.e(logTag, "onUserLeavedListener no valid");
                }
            } else {
                Log.e(logTag, "onUserLeavedListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * USER_PAUSED_TO_ROOM handler; the token is a top-level field of the response.
     */
    private Emitter.Listener userPausedListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            UserPausedRoomResponse response = App.getInstance().getGson()
                    .fromJson(decompressedMessage, UserPausedRoomResponse.class);
            if (response != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.roomToken)) {
                    Log.e(logTag, "onUserPausedListener");
                    onUserPaused(response);
                } else {
                    Log.e(logTag, "onUserPausedListener no valid");
                }
            } else {
                Log.e(logTag, "onUserPausedListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * UPDATE_ROOM handler; unlike most listeners, it still forwards the response when data is
     * missing.
     */
    private Emitter.Listener getRoomListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            GetRoomResponse response = App.getInstance().getGson().fromJson(decompressedMessage, GetRoomResponse.class);
            // A null response makes getStatusCode throw; the catch keeps that from stopping the
            // checks below.
            try {
                FirebaseCrashlytics.getInstance().log("BASE getRoomListener " + response.getStatusCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null && response.getRoom() != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.getRoom().getRoomToken())) {
                    Log.e(logTag, "getRoomListener");
                    onGetRoom(response);
                } else {
                    Log.e(logTag, "getRoomListener no valid");
                }
            } else {
                // This fallback passes the response on as it is, so onGetRoom must accept a null
                // response, one with no room, or one arriving before room is set; only a failed
                // token check drops the event.
                Log.e(logTag, "getRoomListener data null");
                onGetRoom(response);
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * UPDATE_USER handler with the same fallback as the room handler.
     */
    private Emitter.Listener getUsersListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            GetUsersResponse response = App.getInstance().getGson()
                    .fromJson(decompressedMessage, GetUsersResponse.class);
            if (response != null && response.getRoom() != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.getRoom().getRoomToken())) {
                    Log.e(logTag, "getUsersListener");
                    onGetUsers(response);
                } else {
                    Log.e(logTag, "getUsersListener no valid");
                }
            } else {
                Log.e(logTag, "getUsersListener data null");
                // onGetUsers must accept a null response or one without a room, as with onGetRoom.
                onGetUsers(response);
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * UPDATE_ROOM_CARDS handler; the payload is parsed into the same response type as chat
     * messages.
     */
    private Emitter.Listener updateRoomCardsListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            GetMessageResponse response = App.getInstance().getGson().fromJson(decompressedMessage, GetMessageResponse.class);
            if (response != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.roomToken)) {
                    Log.e(logTag, "updateRoomCardsListener");
                    onUpdateRoomCards(response);
                } else {
                    Log.e(logTag, "updateRoomCardsListener no valid");
                }
            } else {
                Log.e(logTag, "updateRoomCardsListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * USER_RESUME_TO_ROOM handler; the token is a top-level field of the response.
     */
    private Emitter.Listener userResumedListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            UserResumedRoomResponse response = App.getInstance().getGson()
                    .fromJson(decompressedMessage, UserResumedRoomResponse.class);
            if (response != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.roomToken)) {
                    Log.e(logTag, "onUserResumedListener");
                    onUserResumed(response);
                } else {
                    Log.e(logTag, "onUserResumedListener no valid");
                }
            } else {
                Log.e(logTag, "onUserResumedListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * SEND_MESSAGE_TO_ROOM handler, validated against the response's top-level token.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {
        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);
            GetMessageResponse response = App.getInstance().getGson().fromJson(decompressedMessage, GetMessageResponse.class);
            if (response != null && room != null) {
                if (isValidRoomData(decompressedMessage, response.roomToken)) {
                    Log.e(logTag, "onMessageListener");
                    onMessage(response);
                } else {
                    Log.e(logTag, "onMessageListener no valid");
                }
            } else {
                Log.e(logTag, "onMessageListener data null");
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * INFO_MESSAGE handler; it needs neither a room nor a token check, so it runs even before a
     * room is set.
     */
    private Emitter.Listener infoMessageListener = new Emitter.Listener() {

        private void handle(final Object... args) {
            String decompressedMessage = CompressionUtil.decompressGzipString(args[0].toString(), roomToken);

            try {
                // Gson throws when the text does not fit the info-message shape, which sends
                // control to the fallback parse below.
                GetInfoMessageResponse response = App.getInstance().getGson().fromJson(decompressedMessage, GetInfoMessageResponse.class);
                Log.e(logTag, "onInfoMessageListener");
                onInfoMessage(response);
            } catch (Exception e) {
                // Not an info message; try reading it as an error message instead
                try {
                    GetInfoErrorMessageResponse response = App.getInstance().getGson().fromJson(decompressedMessage, GetInfoErrorMessageResponse.class);
                    // Only status code 1 shows a warning dialog with the data text and an OK
                    // button that does nothing; other codes and a second parse failure are dropped
                    // silently.
                    if (response.getStatusCode() == 1) {
                        new AlertDialog(BaseGameActivity.this,
                                getString(R.string.warning),
                                response.getData(),
                                () -> {
                                },
                                getString(R.string.ok)).show();
                    }
                } catch (Exception e2) {
                }
            }
        }

        @Override
        public void call(final Object... args) {
            runOnUiThread(() -> handle(args));
        }
    };

    /**
     * TOURNAMENT_NEW_TOUR handler; it neither checks the room nor validates the token, and an
     * exception while decoding or inside onTournament is swallowed.
     */
    private Emitter.Listener tournamentListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            BaseGameActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TournamentResponse response = App.getInstance().getGson().fromJson(CompressionUtil.decompressGzipString(args[0].toString(), roomToken), TournamentResponse.class);
                        onTournament(response);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    };

    // Drops every handler on these room events, not only this screen's
    private void unsubscribeAll() {
        // With no socket there is nothing to clear. ERROR_STATE and TOURNAMENT_NEW_TOUR are not in
        // this list, so earlier handlers on those events stay attached.
        if (socket != null) {
            socket.off(Method.SEND_MESSAGE_TO_ROOM.getAction());
            socket.off(Method.DISCONNECT_TO_ROOM.getAction());
            socket.off(Method.USER_CONNECTED_TO_ROOM.getAction());
            socket.off(Method.USER_DISCONNECTED_TO_ROOM.getAction());
            socket.off(Method.USER_RESUME_TO_ROOM.getAction());
            socket.off(Method.USER_PAUSED_TO_ROOM.getAction());
            socket.off(Method.UPDATE_ROOM.getAction());
            socket.off(Method.UPDATE_ROOM_CARDS.getAction());
            socket.off(Method.UPDATE_USER.getAction());
            socket.off(Method.PLAY_BOT.getAction());
            socket.off(Method.INFO_MESSAGE.getAction());
        }
    }

    /**
     * Removes only this instance's listener objects, so handlers another screen attached to the
     * same events stay in place; the tournament listener is removed in onDestroy instead.
     */
    private void unregisterListeners() {
        if (socket != null) {
            socket.off(Method.ERROR_STATE.getAction(), errorListener);
            socket.off(Method.DISCONNECT_TO_ROOM.getAction(), leaveRoomListener);
            socket.off(Method.USER_CONNECTED_TO_ROOM.getAction(), userJoinedListener);
            socket.off(Method.USER_DISCONNECTED_TO_ROOM.getAction(), userLeavedListener);
            socket.off(Method.USER_PAUSED_TO_ROOM.getAction(), userPausedListener);
            socket.off(Method.USER_RESUME_TO_ROOM.getAction(), userResumedListener);
            socket.off(Method.SEND_MESSAGE_TO_ROOM.getAction(), messageListener);
            socket.off(Method.UPDATE_ROOM.getAction(), getRoomListener);
            socket.off(Method.UPDATE_USER.getAction(), getUsersListener);
            socket.off(Method.UPDATE_ROOM_CARDS.getAction(), updateRoomCardsListener);
            socket.off(Method.INFO_MESSAGE.getAction(), infoMessageListener);
        }
    }

    @Override
    public void finish() {
        // Detaching here stops events from reaching a screen that is closing but not yet
        // destroyed; onDestroy repeats the detach, which then finds nothing to remove.
        unregisterListeners();

        super.finish();
    }

    @Override
    public void sendRequest(Method method, BaseModel baseModel) {
        // Outgoing events use the method name, while incoming ones are keyed by action. The model
        // is gzip-compressed and Base64-encoded; with no socket the request is dropped and only
        // logged to Crashlytics.
        if (getSocket() != null) {
            getSocket().emit(method.getMethodName(), CompressionUtil.toGzipBase64(baseModel));
        } else {
            FirebaseCrashlytics.getInstance().log("BaseGameActivity emit Socket null");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BusHelper.init must already have run, or this throws NullPointerException.
        BusHelper.register(this);

        // The preference defaults to 0, and only the value 1 takes the partial wake lock below;
        // for example, 0 or 2 leaves wakeLock null.
        long val = Preferences.getLong(Preferences.Keys.IS_WAKE_LOCK, 0L);

        // The Wi-Fi lock is taken whenever the service exists, whatever the wake-lock preference
        // says.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "LockTag");
            wifiLock.acquire();
        }

        if (val == 1) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "batakonline:WakelockTag");
                wakeLock.acquire();
            }
        }

        // room and isTournament must be read before getSocket runs below, since getSocket depends
        // on isTournament.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            room = (RoomModel) extras.getSerializable("room");
            isTournament = extras.getBoolean("isTournament", false);

            if (room != null) {
                roomToken = room.getRoomToken();
                // For example, a subclass named GameActivity with room token abc logs under the
                // tag GameActivityabc.
                logTag = logTag.concat(room.getRoomToken());
            }
        }
        socket = getSocket();

        // Clearing first removes handlers a previous room screen left on the shared socket, so
        // each event reaches only this screen's listener; unsubscribeAll does its own null check.
        unsubscribeAll();
        if (socket != null) {
            socket.on(Method.TOURNAMENT_NEW_TOUR.getAction(), tournamentListener);
            socket.on(Method.ERROR_STATE.getAction(), errorListener);
            socket.on(Method.DISCONNECT_TO_ROOM.getAction(), leaveRoomListener);
            socket.on(Method.USER_CONNECTED_TO_ROOM.getAction(), userJoinedListener);
            socket.on(Method.USER_DISCONNECTED_TO_ROOM.getAction(), userLeavedListener);
            socket.on(Method.USER_PAUSED_TO_ROOM.getAction(), userPausedListener);
            socket.on(Method.USER_RESUME_TO_ROOM.getAction(), userResumedListener);
            socket.on(Method.SEND_MESSAGE_TO_ROOM.getAction(), messageListener);
            socket.on(Method.UPDATE_ROOM.getAction(), getRoomListener);
            socket.on(Method.UPDATE_USER.getAction(), getUsersListener);
            socket.on(Method.UPDATE_ROOM_CARDS.getAction(), updateRoomCardsListener);
            socket.on(Method.INFO_MESSAGE.getAction(), infoMessageListener);
        }
    }

    @Override
    protected void onDestroy() {
        // The tournament listener is detached only here, not in finish.
        if (getSocket() != null) {
            getSocket().off(Method.TOURNAMENT_NEW_TOUR.getAction(), tournamentListener);
        } else {
            FirebaseCrashlytics.getInstance().log("BaseGameActivity onDestroy Socket null");
        }
        unregisterListeners();
        // Both locks are released only if onCreate acquired them.
        if (wifiLock != null) {
            wifiLock.release();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Looked up in App on every call; for example, with isTournament true this returns the
     * tournament socket.
     */
    protected Socket getSocket() {
        if (isTournament)
            return App.getInstance().getTournamentSocket();
        else
            return App.getInstance().getSocket();
    }

    public abstract void onUserResumed(UserResumedRoomResponse response);

    public abstract void onGetRoom(GetRoomResponse response);

    public abstract void onUpdateRoomCards(GetMessageResponse response);

    public abstract void onGetUsers(GetUsersResponse response);

    /**
     * Called by most listeners with the decompressed text and the token taken from the payload;
     * returning false drops the event with only a log line.
     */
    public abstract boolean isValidRoomData(String decompressedData, String roomToken);

    public abstract void onError(ErrorResponse response);

    public abstract void onInfoMessage(GetInfoMessageResponse response);

    public abstract void onLeaveRoom(LeaveRoomResponse response);

    public abstract void onMessage(GetMessageResponse response);

    public abstract void onTournament(TournamentResponse response);

    public abstract void onUserJoined(UserJoinedRoomResponse response);

    public abstract void onUserLeaved(UserLeavedRoomResponse response);

    public abstract void onUserPaused(UserPausedRoomResponse response);

}
