/*
 * The invited room's preview. ACHome, ACRooms, ACProfile and ACTournamentSelection open it with
 * the room from getRoom under the "room" extra, after they took their own socket listeners off.
 * It shows the room's owner, its seated players and its properties. Join sends connectRoom for
 * the first free seat; onConnectedRoom opens ACGame (9000) and this screen closes when the game
 * returns. onErrorState toasts the reason: a full or removed room closes the screen, a taken seat
 * reloads the room. Cancel goes back.
 */
package com.fenvenor.heartsonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.constants.StatusCodes;
import app.ui.base.BaseActivity;
import app.util.CircleTransform;
import app.util.CompressionUtil;
import app.util.NetworkUtil;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;
import com.fenvenor.heartsonline.network.response.JoinRoomResponse;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fuzzymobilegames.heartsonline.R;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.socket.emitter.Emitter;

/**
 * The four per-seat arrays share one index, and index i is seat i, the turn value that userAt
 * looks up. showRoom writes to all four arrays for every seat on each call.
 */
public class ACRoomDetail extends BaseActivity {
    @BindView(R.id.tvOwnerName)
    TextView tvOwnerName;
    @BindView(R.id.tvCardPassingType)
    TextView tvCardPassingType;
    @BindView(R.id.tvHandCount)
    TextView tvHandCount;
    @BindView(R.id.tvHandTime)
    TextView tvHandTime;
    @BindView(R.id.tvMinLevel)
    TextView tvMinLevel;
    @BindViews({R.id.imProfile0, R.id.imProfile1, R.id.imProfile2, R.id.imProfile3})
    ImageView[] imProfiles;
    @BindViews({R.id.tvName0, R.id.tvName1, R.id.tvName2, R.id.tvName3})
    TextView[] tvNames;
    @BindViews({R.id.imLevel0, R.id.imLevel1, R.id.imLevel2, R.id.imLevel3})
    ImageView[] imLevels;
    @BindViews({R.id.tvLevel0, R.id.tvLevel1, R.id.tvLevel2, R.id.tvLevel3})
    TextView[] tvLevels;

    /**
     * The room being shown. onCreate sets it from the intent, and only onResponse replaces it,
     * with a reloaded room for the same token.
     */
    private RoomModel room;

    /**
     * Handles the server's reply to connectRoom. Socket callbacks may arrive off the main thread,
     * so the work is posted with runOnUiThread before any view is touched or an activity is
     * started.
     */
    private Emitter.Listener connectRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JoinRoomResponse response = null;
                    try {
                        // args[0] is decompressed with CompressionUtil and then parsed by Gson. A
                        // malformed JSON body leaves response null, which ends in the join error
                        // toast below.
                        response = App.getInstance().getGson().fromJson(CompressionUtil.decompressGzipString(args[0].toString(), null), JoinRoomResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Runs before any branch, so it pairs with showProgress from onClickedJoin
                    // whether the join succeeds or fails.
                    onRequestsFinished();
                    BaseUserModel me = null;
                    // The join counts as done only when the returned room lists a user whose id
                    // equals the app user's id. A SUCCESS status whose user list lacks that id
                    // still ends in the error toast.
                    if (response != null && response.getRoom() != null && response.getStatusCode() == StatusCodes.SUCCESS) {
                        for (BaseUserModel user : response.getRoom().getUsers()) {
                            if (App.getInstance().getAppUserId().equals(user.getUserId())) {
                                me = user;
                                break;
                            }
                        }
                    }
                    if (me == null) {
                        showToast(ACRoomDetail.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                        return;
                    }
                    // The game screen handles the room's socket traffic from here on.
                    removeSocketListeners();
                    Intent intent = new Intent(ACRoomDetail.this, ACGame.class);
                    // ACGame gets the room from the reply, not the preview's copy. It also gets
                    // the matched user's name, turn and model.
                    intent.putExtra("room", response.getRoom());
                    intent.putExtra("name", me.getName());
                    intent.putExtra("turn", me.getTurn());
                    intent.putExtra("me", me);
                    // Request code 9000 is the value onActivityResult checks to close this screen
                    // when the game returns.
                    startActivityForResult(intent, 9000);
                }
            });
        }
    };

    /**
     * Handles ERROR_STATE replies. It catches any Exception, not only JSON errors, so a payload
     * that cannot be read is dropped after the progress is cleared.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorResponse response = null;
                    try {
                        response = App.getInstance().getGson().fromJson(CompressionUtil.decompressGzipString(args[0].toString(), null), ErrorResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onRequestsFinished();
                    if (response == null) {
                        return;
                    }
                    App.logDebug(className, "ErrorResponse " + response.getStatusCode());
                    // Status codes not matched below are only logged, and the screen stays open
                    // with no toast.
                    if (response.getStatusCode() == StatusCodes.ROOM_FULL) {
                        showToast(ACRoomDetail.this, getString(R.string.roomFull), Toast.LENGTH_LONG);
                        finish();
                    } else if (response.getStatusCode() == StatusCodes.ROOM_REMOVED) {
                        showToast(ACRoomDetail.this, getString(R.string.roomRemoved), Toast.LENGTH_LONG);
                        finish();
                    } else if (response.getStatusCode() == StatusCodes.SEAT_FULL) {
                        showToast(ACRoomDetail.this, getString(R.string.seatFull), Toast.LENGTH_LONG);
                        // A taken seat means the preview is stale. An async detail request for the
                        // same token lets onResponse redraw the seats, so the next Join picks a
                        // seat that is free now.
                        GetRoomDetailRequest request = new GetRoomDetailRequest();
                        request.setRoomToken(room.getRoomToken());
                        request.setAsync(true);
                        sendRequest(request);
                    } else if (response.getStatusCode() == StatusCodes.LEVEL_ERROR) {
                        showToast(ACRoomDetail.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ac_room_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a room there is nothing to show or join, so the screen closes before any socket
        // listener is registered.
        room = (RoomModel) getIntent().getSerializableExtra("room");
        if (room == null) {
            finish();
            return;
        }
        // Both listeners are registered before Join can send anything, so no reply to it is
        // missed. They stay until ACGame opens or this screen is destroyed.
        App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), errorListener);
        App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), connectRoomListener);
        showRoom();
    }

    @Override
    protected void onDestroy() {
        // The socket comes from App, so without this step later ERROR_STATE or CONNECT_TO_ROOM
        // events would still reach this finished screen.
        removeSocketListeners();
        super.onDestroy();
    }

    private void removeSocketListeners() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectRoomListener);
    }

    /**
     * Seats are drawn by each user's turn, as in the room list; a seat nobody holds stays empty.
     */
    private void showRoom() {
        tvOwnerName.setText(room.getOwnerUser() != null ? room.getOwnerUser().getName() : "");
        RoomPropertiesModel properties = room.getProperties();
        if (properties != null) {
            // cardPassing indexes the card_passing_type string array directly, so its value must
            // lie within that array's bounds.
            tvCardPassingType.setText(getResources().getStringArray(R.array.card_passing_type)[properties.getCardPassing()]);
            tvHandCount.setText(Integer.toString(properties.getHandCount()));
            tvHandTime.setText(Integer.toString(properties.getHandTime()));
            // A minimum level of 0 shows the "no" string instead of a number.
            tvMinLevel.setText(properties.getMinLevel() == 0 ? getString(R.string.no) : Integer.toString(properties.getMinLevel()));
        }
        // All four seats are redrawn on each call. After a reload, a seat that emptied is reset to
        // the empty look instead of keeping the old user.
        for (int seat = 0; seat < 4; seat++) {
            BaseUserModel user = userAt(seat);
            if (user == null) {
                imProfiles[seat].setImageResource(R.drawable.ic_profile_empty);
                tvNames[seat].setText(R.string.emptySeat);
                imLevels[seat].setVisibility(View.INVISIBLE);
                tvLevels[seat].setText("");
                continue;
            }
            // Image load errors are caught and printed, so one bad avatar does not stop the
            // remaining seats from being filled.
            try {
                // A null or empty avatar URL falls back to the user's avatar resource. Both paths
                // show the empty profile image while loading and crop the result to a circle.
                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                    Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfiles[seat]);
                } else {
                    Picasso.get().load(user.getAvatarUrl()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfiles[seat]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvNames[seat].setText(user.getName());
            // The level number and badge are both derived from the user's XP.
            LevelModel level = LevelCalculator.getLevelModel(user.getXP());
            imLevels[seat].setVisibility(View.VISIBLE);
            imLevels[seat].setImageResource(level.getLevelBadgeResourceId());
            tvLevels[seat].setText(Integer.toString(level.getLevel()));
        }
    }

    /**
     * Scans the room's users for the one whose turn equals seat, skipping null entries. A null
     * list or no match returns null, which callers treat as an empty seat. If two users share a
     * turn, the first in list order wins.
     */
    private BaseUserModel userAt(int seat) {
        if (room.getUsers() != null) {
            for (BaseUserModel user : room.getUsers()) {
                if (user != null && user.getTurn() == seat) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * A fresh room after a taken seat; a reply for another room is not this screen's.
     */
    @Subscribe
    public void onResponse(GetRoomDetailResponse response) {
        // The room is replaced only by a non-null room with a matching token, so room stays
        // non-null after onCreate and the SEAT_FULL branch can keep reading its token.
        if (isCurrentActivity() && response != null && response.getRoom() != null
                && TextUtils.equals(response.getRoom().getRoomToken(), room.getRoomToken())) {
            room = response.getRoom();
            showRoom();
        }
    }

    /**
     * Asks for the first seat the shown room has free; with none the server answers ROOM_FULL.
     */
    @OnClick(R.id.btnJoin)
    public void onClickedJoin() {
        // Checked first, so nothing is sent and no progress is shown while offline.
        if (!NetworkUtil.isConnected(this)) {
            showToast(this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
            return;
        }
        UserModel me = App.getInstance().getAppUser();
        if (me == null) {
            showToast(this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
            return;
        }
        // Picks the lowest turn with no user but never goes past 3. With seats 0 and 1 taken it
        // stops at 2. With all four taken it still sends 3.
        int seat = 0;
        while (seat < 3 && userAt(seat) != null) {
            seat++;
        }
        showProgress();
        // The chosen seat is set on the user returned by getAppUser before that user is put into
        // the request.
        me.setTurn(seat);
        RoomStateModel joinRequest = new RoomStateModel();
        joinRequest.setUser(me);
        joinRequest.setRoomToken(room.getRoomToken());
        // The outcome arrives later through connectRoomListener or errorListener, not as a return
        // value.
        sendRequest(Method.CONNECT_TO_ROOM, joinRequest);
    }

    @OnClick(R.id.btnCancel)
    public void onClickedCancel() {
        finish();
    }

    /**
     * Back from the game: the opener reloads what it shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 9000, whatever its resultCode, closes this preview.
        if (requestCode == 9000) {
            finish();
        }
    }
}
