/*
 * Runs the room lobby: it fetches the room list with sendRequest and handles the replies in
 * Otto @Subscribe methods, while seat joins and random joins go out over App's socket through
 * sendRequest and are answered on connectRoomListener and errorListener. A successful join opens
 * ACGame with request code 9000. An invite notification or a stored invite token loads the room
 * detail and opens ACRoomDetail with 9001, and the socket listeners are detached until that screen
 * returns. onActivityResult re-attaches them, shows achievement or rating prompts after a game,
 * then always reloads the rooms and, one second later, the user's details. AdMob and Facebook
 * native ads load when a stored preference allows and are handed to the room adapter.
 */
package com.fenvenor.heartsonline.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.RoomListAdapter;
import balloon.AchievementBalloon;
import app.ui.base.BaseActivity;
import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.GameMode;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.network.request.GetAllRoomRequest;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.IncrementXpRequest;
import com.fenvenor.heartsonline.network.response.AchievementResponse;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.network.response.GetAllRoomResponse;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;
import com.fenvenor.heartsonline.network.response.GetRoomResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.JoinRoomResponse;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.home.ACRoomDetail;
import com.fenvenor.heartsonline.ui.profile.FRAchievements;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import app.dialog.AchievementDialog;
import app.dialog.AlertDialog;
import app.dialog.RoomCreateDialog;
import events.ConnectResponseEvent;
import events.ConnectionErrorEvent;
import events.DisconnectResponseEvent;
import app.constants.StatusCodes;
import app.util.AppPreferences;
import app.util.CompressionUtil;
import app.util.NetworkUtil;
import app.util.NotificationHolder;
import io.socket.emitter.Emitter;
import notification.NotificationDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Implements OnRefreshListener so the swipe gesture lands in onRefresh, which reloads the list;
 * onCreate registers this activity as that listener only after the adapter exists.
 */
public class ACRooms extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * onCreate dereferences these views right after super.onCreate, so they must already be bound
     * by then.
     */
    @BindView(R.id.rvRooms)
    RecyclerView rvRooms;
    private Button btnRandom;
    private Button btnCreateRoom;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    private RoomListAdapter roomAdapter;
    private TextView onlineUserCount;
    private TextView roomCount;
    /**
     * Set in onCreate to the type-two header. The counters and both buttons are looked up inside
     * it, and it slides together with the buttons while the list is dragged.
     */
    private View roomListHeader;
    @BindView(R.id.itemRoomListHeaderTypeOne)
    View itemRoomListHeaderTypeOne;
    @BindView(R.id.itemRoomListHeaderTypeTwo)
    View itemRoomListHeaderTypeTwo;
    /**
     * Set true by a ConnectionErrorEvent and back to false by a ConnectResponseEvent.
     */
    boolean connectionErrored = false;
    /**
     * Gates seat joins, random joins and room creation. A DisconnectResponseEvent clears it and a
     * ConnectResponseEvent sets it again; it starts true so actions work before any event arrives.
     */
    private boolean connected = true;
    /**
     * Makes the ConnectResponseEvent handler reload the rooms only the first time it runs.
     */
    private boolean initialLoad = true;
    private RoomCreateDialog createRoomDialog;
    /**
     * The current filter. It stays null until the first GetAllRoomResponse sets it to SINGLE, and
     * it is also passed to RoomCreateDialog.
     */
    private GameMode gameMode;
    /**
     * The last full list from GetAllRoomResponse, kept unfiltered so that filterRooms can rebuild
     * the adapter contents from it.
     */
    private List<RoomModel> rooms;
    /**
     * Set false once a join response opens ACGame, so a repeated join response is dropped until
     * the one-second timer re-enables it.
     */
    private boolean joinResponseEnabled = true;
    /**
     * Debounces seat taps and random-join taps. A tap sets it and a handler clears it 2000 ms
     * later, whatever the outcome.
     */
    private boolean clickLocked = false;

    @Override
    public int getLayoutId() {
        return R.layout.ac_rooms;
    }

    /**
     * Adapter callback for a seat tap. seatNumber is not read; the seat sent is the turn value.
     */
    private RoomListAdapter.OnRoomActionListener roomJoinListener = new RoomListAdapter.OnRoomActionListener() {

        @Override
        public void onSeatClicked(int seatNumber, String token, int turn, int level) {
            // The lock is taken before any validation, so even a rejected tap blocks further taps
            // for two seconds.
            if (!clickLocked) {
                clickLocked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 2000);
                // Checks run in this order: no user, then NetworkUtil.isConnected returning false, then a
                // room level above the user's. Each shows its own toast and stops. For example, a
                // room level of 5 against a user level of 3 gives roomLevelError.
                if (App.getInstance().getAppUser() == null) {
                    showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                    return;
                }
                if (!NetworkUtil.isConnected(ACRooms.this)) {
                    showToast(ACRooms.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                    return;
                }
                if (level > App.getInstance().getAppUser().getLevel().getLevel()) {
                    showToast(ACRooms.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                    return;
                }
                // The join goes out over the socket. Its answer is handled in connectRoomListener,
                // or in errorListener when it is refused.
                if (connected) {
                    showProgress();
                    UserModel me = App.getInstance().getAppUser();
                    // The turn is written onto App's shared user object before sending, so the
                    // request carries the tapped seat's turn and the user keeps that turn
                    // afterwards.
                    me.setTurn(turn);

                    App.logWarning(className, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
                    RoomStateModel joinRequest = new RoomStateModel();
                    joinRequest.setUser(me);
                    joinRequest.setRoomToken(token);
                    sendRequest(Method.CONNECT_TO_ROOM, joinRequest);
                    // Each join path sends its own analytics label, so seat, random and create
                    // actions are counted apart.
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Room Functions").setAction("Sit Functions").setLabel("Join Room from ACRoom").build());

                } else {
                    showToast(ACRooms.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
                }
            }
        }


    };
    /**
     * Socket callbacks can arrive off the main thread, so all handling is posted to the UI thread
     * before any view or field is touched.
     */
    private Emitter.Listener connectRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.logWarning(className, "JoinRoomResponse");
                    JoinRoomResponse response = null;
                    try {
                        // The payload is decompressed as gzip and parsed as JSON. A
                        // JsonSyntaxException leaves response null, which later falls into the
                        // join-error branch.
                        response = App.getInstance().getGson().fromJson(CompressionUtil.decompressGzipString(args[0].toString(), null), JoinRoomResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Parsing happens before this gate, so a dropped duplicate is still decoded.
                    // Each accepted response schedules the flag to be re-enabled one second later.
                    if (!joinResponseEnabled) {
                        return;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                joinResponseEnabled = true;
                            }
                        }, 1000);
                    }

                    // Success needs a parsed response, a room and StatusCodes.SUCCESS. The user's
                    // own entry is then found in the room by comparing it with App's userId.
                    if (response != null && response.getRoom() != null && response.getStatusCode() == StatusCodes.SUCCESS) {
                        RoomModel room = response.getRoom();
                        BaseUserModel currentUser = null;
                        for (int i = 0; i < response.getRoom().getUsers().size(); i++) {
                            if (App.getInstance().getAppUserId().equals(response.getRoom().getUsers().get(i).getUserId())) {
                                currentUser = response.getRoom().getUsers().get(i);
                                break;
                            }
                        }
                        // When the user is found, further join responses are blocked and the room
                        // plus the returned view of this user (name and turn) go to ACGame. If the
                        // room came back without this user, it is reported as a join error.
                        if (currentUser != null) {
                            joinResponseEnabled = false;
                            App.logWarning(className, "JoinRoomResponse " + currentUser.getName() + " " + currentUser.getUserId() + " " + currentUser.getTurn());

                            Intent intent = new Intent(ACRooms.this, ACGame.class);
                            intent.putExtra("room", room);
                            intent.putExtra("name", currentUser.getName());
                            intent.putExtra("turn", currentUser.getTurn());
                            intent.putExtra("me", currentUser);
                            startActivityForResult(intent, 9000);
                            onRequestsFinished();
                        } else {
                            onRequestsFinished();
                            showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                        }
                    } else {
                        onRequestsFinished();
                        showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };
    /**
     * Throttles errorListener: after one error is handled, further errors within 1500 ms only
     * reset the spinner and the request state.
     */
    private boolean errorEnabled = true;
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.logWarning(className, "ErrorResponse");
                    ErrorResponse response = null;
                    try {
                        response = App.getInstance().getGson().fromJson(CompressionUtil.decompressGzipString(args[0].toString(), null), ErrorResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These resets run before the throttle check, so even a suppressed error ends
                    // the visible wait.
                    swipeRefresh.setRefreshing(false);
                    onRequestsFinished();

                    if (!errorEnabled) {
                        return;
                    }
                    errorEnabled = false;
                    if (response != null) {
                        App.logDebug(className, "ErrorResponse " + response.getStatusCode());
                        // Room full, seat full and room removed all mean the shown list is stale,
                        // so each one reloads the rooms with the spinner on. A level error only
                        // shows a toast, and any other code is silent.
                        if (response.getStatusCode() == StatusCodes.ROOM_FULL) {
                            showToast(ACRooms.this, getString(R.string.roomFull), Toast.LENGTH_LONG);
                            swipeRefresh.setRefreshing(true);
                            loadRooms();
                        } else if (response.getStatusCode() == StatusCodes.SEAT_FULL) {
                            showToast(ACRooms.this, getString(R.string.seatFull), Toast.LENGTH_LONG);
                            swipeRefresh.setRefreshing(true);
                            loadRooms();
                        } else if (response.getStatusCode() == StatusCodes.ROOM_REMOVED) {
                            showToast(ACRooms.this, getString(R.string.roomRemoved), Toast.LENGTH_LONG);
                            swipeRefresh.setRefreshing(true);
                            loadRooms();
                        } else if (response.getStatusCode() == StatusCodes.LEVEL_ERROR) {
                            showToast(ACRooms.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                        }
                    }

                    // The throttle reopens 1500 ms after the first handled error, counted from
                    // that error and not from later ones.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorEnabled = true;
                        }
                    }, 1500);
                }
            });
        }
    };

    /**
     * Closes the dialog first, then builds a four-seat room with game mode 0 and room version 1,
     * owned by the current user. A failure comes back through onFailure as CREATE_ROOM.
     */
    private void createRoom(int handCount, int minLevel, int handTime, int cardPassing, boolean jackVariant) {

        if (createRoomDialog != null) {
            createRoomDialog.dismiss();
        }

        if (connected) {
            CreateRoomRequest request = new CreateRoomRequest();
            RoomPropertiesModel props = new RoomPropertiesModel();
            props.setGameMode(0);
            props.setJackVariant(jackVariant);
            props.setCardPassing(cardPassing);
            props.setHandCount(handCount);
            props.setHandTime(handTime);
            props.setRoomVersion(1);
            props.setMinLevel(minLevel);
            request.properties = props;
            request.maxUserCount = 4;
            request.ownerUser = App.getInstance().getAppUser();
            // The token is the current time in milliseconds written as a decimal string; for
            // example, 123456789 ms gives "123456789".
            request.roomToken = System.currentTimeMillis() + "";
            request.setAsync(false);
            sendRequest(request);
            App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Room Functions").setAction("Sit Functions").setLabel("Create Room").build());
        } else {
            showToast(ACRooms.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
        }
    }

    /**
     * SINGLE hands the stored list to the adapter as it is, even when it is null. Any other mode
     * keeps only rooms whose properties' gameMode equals the enum ordinal; for example, a mode
     * with ordinal 1 keeps rooms with gameMode 1. Rooms without properties are dropped.
     */
    private void filterRooms(GameMode gameMode) {
        this.gameMode = gameMode;
        if (gameMode == GameMode.SINGLE) {
            roomAdapter.setRooms(rooms);
        } else {
            List<RoomModel> filtered = new ArrayList<>();
            if (rooms == null) {
                rooms = new ArrayList<>();
            }
            for (RoomModel room : rooms) {
                if (room.getProperties() != null && room.getProperties().getGameMode() == gameMode.ordinal()) {
                    filtered.add(room);
                }
            }
            roomAdapter.setRooms(filtered);
        }
    }

    /**
     * Asynchronous fetch. The result arrives in onResponse(GetAllRoomResponse), which stops the
     * spinner, and onFailure stops it too for GET_ALL_ROOM.
     */
    private void loadRooms() {
        GetAllRoomRequest request = new GetAllRoomRequest();
        request.setAsync(true);
        sendRequest(request);
    }

    @Override
    public void onRefresh() {
        loadRooms();
    }

    /**
     * Always reports RESULT_OK with an empty intent to the activity that started this screen.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Does nothing unless there is a user with a level. The dialog receives that level and the
     * current filter. The connection check runs when the dialog confirms, not when it opens, and
     * exceptions from show() are printed and ignored.
     */
    @OnClick
    public void onClickedCreateRoom() {

        if (App.getInstance().getAppUser() != null && App.getInstance().getAppUser().getLevel() != null) {
            createRoomDialog = new RoomCreateDialog(this, App.getInstance().getAppUser().getLevel(), new RoomCreateDialog.RoomCreateCallback() {
                @Override
                public void onCreate(int handCount, int minLevel, int handTime, int cardPassing, boolean jackVariant) {
                    if (!NetworkUtil.isConnected(ACRooms.this)) {
                        showToast(ACRooms.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }
                    createRoom(handCount, minLevel, handTime, cardPassing, jackVariant);
                }
            }, gameMode, false);

            try {
                createRoomDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same two-second debounce as seat taps, but here the connection check comes before
     * the user check. It asks for any room in game mode 0; only CONNECT_TO_ROOM and ERROR_STATE
     * have listeners on this screen.
     */
    @OnClick
    public void onClickedRandom() {
        if (!clickLocked) {
            clickLocked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, 2000);
            if (!NetworkUtil.isConnected(ACRooms.this)) {
                showToast(ACRooms.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                return;
            }
            if (connected) {
                UserModel me = App.getInstance().getAppUser();
                if (me != null) {
                    showProgress();

                    App.logWarning(className, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
                    RoomStateModel joinRequest = new RoomStateModel();
                    joinRequest.setUser(me);
                    joinRequest.setGameMode(0);
                    sendRequest(Method.CONNECT_TO_RANDOM_ROOM, joinRequest);
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Room Functions").setAction("Sit Functions").setLabel("Random Room from ACRoom").build());
                } else {
                    showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                }
            } else {
                showToast(ACRooms.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Keep-screen-on is cleared for every returning activity. 9000 (back from a game) reloads the
     * AdMob ad (when the stored preference allows ads, as in onCreate) and shows at most one
     * thing: an unlocked-achievement balloon, else a progress dialog, else the rating prompt. 8999
     * (the store page) toasts the XP reward, and 9001 (room detail) re-attaches the socket
     * listeners that were removed before that screen opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (requestCode == 9000) {
            if (AppPreferences.getShowNativeAd(this) == 1) {
                loadAdmobNativeAd();
            }
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    AchievementModel achievement = (AchievementModel) bundle.getSerializable("achievementModel");
                    if (achievement != null) {
                        new AchievementBalloon(this).show(achievement);
                    } else {
                        AchievementModel progressAchievement = (AchievementModel) bundle.getSerializable("progressAchievementModel");
                        if (progressAchievement != null) {
                            // A blank title or subtitle is filled from the FRAchievements tables
                            // indexed by the achievement id; id 3, for example, reads index 3 of
                            // each. The drawable comes from the achievement_active array at the
                            // same index, or 0 if that entry has none.
                            if (TextUtils.isEmpty(progressAchievement.getTitle())) {
                                progressAchievement.setTitle(FRAchievements.achievementTitles[progressAchievement.getId()]);
                            }
                            if (TextUtils.isEmpty(progressAchievement.getSubtitle())) {
                                progressAchievement.setSubtitle(FRAchievements.achievementSubtitles[progressAchievement.getId()]);
                            }
                            TypedArray achievementDrawablesActive = getResources().obtainTypedArray(R.array.achievement_active);
                            int activeId = achievementDrawablesActive.getResourceId(progressAchievement.getId(), 0);
                            achievementDrawablesActive.recycle();
                            progressAchievement.setDrawableActiveId(activeId);
                            try {
                                new AchievementDialog(this, progressAchievement).show();
                                // The message flag is set only when the dialog showed without
                                // throwing.
                                App.getInstance().setMessageFlag(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showWinXpDialog();
                        }
                    }
                } else {
                    showWinXpDialog();
                }
            } else {
                showWinXpDialog();
            }
        } else if (requestCode == 8999) {
            showToast(ACRooms.this, getString(R.string.youWon200Xp), Toast.LENGTH_SHORT);
        } else if (requestCode == 9001) {
            App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), errorListener);
            App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), connectRoomListener);
        }
        // Every result, whatever its code, ends with a room reload and a user-detail refresh one
        // second later.
        swipeRefresh.setRefreshing(true);
        loadRooms();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetUserDetailRequest request = new GetUserDetailRequest();
                request.setAsync(true);
                request.setUser(App.getInstance().getAppUser());
                sendRequest(request);
            }
        }, 1000);

    }

    /**
     * Opens the store with request code 8999. It tries the market scheme first and falls back to
     * the web page when no app handles it; onActivityResult then shows the XP toast.
     */
    private void openMarketPage() {
        String appPackageName = getPackageName();
        if (getPackageName() != null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 8999);
            } catch (ActivityNotFoundException anfe) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 8999);
            }
        }
    }

    /**
     * Kept so that onDestroy can release them; the AdMob ad is also removed from the adapter
     * there.
     */
    private NativeAd admobNativeAd;
    private com.facebook.ads.NativeAd facebookNativeAd;

    /**
     * The order matters: header views are resolved before listeners use them, socket listeners are
     * attached before any join can be sent, and the adapter exists before the first room request
     * whose reply fills it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the type-two header is used; the type-one header is hidden.
        roomListHeader = itemRoomListHeaderTypeTwo;

        itemRoomListHeaderTypeOne.setVisibility(View.GONE);
        itemRoomListHeaderTypeTwo.setVisibility(View.VISIBLE);

        onlineUserCount = roomListHeader.findViewById(R.id.tvOnlineUserCount);
        roomCount = roomListHeader.findViewById(R.id.tvOnlineRoomCount);
        btnRandom = roomListHeader.findViewById(R.id.btnRandom);
        btnRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedRandom();
            }
        });
        btnCreateRoom = roomListHeader.findViewById(R.id.btnCreateRoom);
        btnCreateRoom.setVisibility(View.VISIBLE);

        btnCreateRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ACRooms.this.onClickedCreateRoom();
            }
        });

        App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), errorListener);
        App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), connectRoomListener);
        App.logWarning(className, "Socket Listeners on");
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.orange));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.black), getResources().getColor(R.color.blue), getResources().getColor(R.color.green));
        swipeRefresh.setRefreshing(true);
        // This empty listener is replaced further down, when the activity registers itself once
        // the adapter is set.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        // A vertical grid with two columns of rooms.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        rvRooms.setLayoutManager(layoutManager);
        roomAdapter = new RoomListAdapter(this, roomJoinListener);
        rvRooms.setAdapter(roomAdapter);
        swipeRefresh.setOnRefreshListener(this);
        // When a drag starts, both buttons and the header slide up by 100 dp; when scrolling goes
        // idle they return after a 200 ms delay. hidden keeps each direction from running twice in
        // a row.
        rvRooms.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean hidden = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !hidden) {
                    btnRandom.animate().translationY(-NetworkUtil.dpToPx(getResources(), 100.0F)).start();
                    btnCreateRoom.animate().translationY(-NetworkUtil.dpToPx(getResources(), 100.0F)).start();
                    roomListHeader.animate().translationY(-NetworkUtil.dpToPx(getResources(), 100.0F)).start();
                    hidden = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && hidden) {
                    btnRandom.animate().translationY(NetworkUtil.dpToPx(getResources(), 0.0F)).setStartDelay(200);
                    btnCreateRoom.animate().translationY(NetworkUtil.dpToPx(getResources(), 0.0F)).setStartDelay(200);
                    roomListHeader.animate().translationY(NetworkUtil.dpToPx(getResources(), 0.0F)).setStartDelay(200);
                    hidden = false;
                }
            }
        });
        // The first load uses a fresh request without setAsync, unlike loadRooms.
        sendRequest(new GetAllRoomRequest());
        // Ads load only when the stored preference is exactly 1.
        int adStatus = AppPreferences.getShowNativeAd(this);
        if (adStatus == 1) {
            loadFacebookNativeAd();
            loadAdmobNativeAd();
        }
    }

    /**
     * App's socket outlives this activity, so the listeners are detached first; otherwise they
     * would keep handling events for a destroyed screen. The AdMob ad is taken out of the adapter
     * before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectRoomListener);
        super.onDestroy();
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if (admobNativeAd != null) {
            if (roomAdapter != null) {
                roomAdapter.setAdMobAd(null);
                roomAdapter.removeRoomsWithToken("0");
            }
            admobNativeAd.destroy();
            admobNativeAd = null;
        }
    }

    /**
     * Runs only when isTournament() is false. It marks the connection usable, shows a toast and, the
     * first time only, reloads the rooms.
     */
    @Subscribe
    public void onEventReceived(ConnectResponseEvent event) {
        if (!event.isTournament()) {
            App.logWarning(className, "ConnectResponse");
            connectionErrored = false;
            connected = true;
            showToast(this, getString(R.string.connected), Toast.LENGTH_SHORT);
            if (initialLoad) {
                initialLoad = false;
                swipeRefresh.setRefreshing(true);
                loadRooms();
            }
        }
    }

    /**
     * serviceMethods maps the failed call back to its service. CREATE_ROOM shows a toast,
     * GET_ALL_ROOM just stops the spinner, and other services get only the base handling.
     */
    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        super.onFailure(call, t);
        ServiceMethod method = serviceMethods.get(call);
        if (method == ServiceMethod.CREATE_ROOM) {
            showToast(ACRooms.this, getString(R.string.roomCreateError), Toast.LENGTH_LONG);
        } else if (method == ServiceMethod.GET_ALL_ROOM) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Updates the counters, stores the list, flags rooms that hold a friend, moves open friend
     * rooms to the front, then refilters with the current mode, which is SINGLE on the first load.
     */
    @Subscribe
    public void onResponse(GetAllRoomResponse response) {
        App.logWarning(className, "GetAllRoomResponse");
        onlineUserCount.setText(Integer.toString(response.getOnlineUserCount()));
        roomCount.setText(Integer.toString(response.getRoomCount()));
        swipeRefresh.setRefreshing(false);
        this.rooms = response.getRooms();

        List<BaseUserModel> friends = App.getInstance().getFriends();
        if (friends != null && friends.size() > 0 && rooms != null && rooms.size() > 0) {
            boolean anyYourFriendHere = false;
            // For each room, the labelled break stops at the first friend found, so each room
            // costs at most friends times users comparisons.
            for (int m = 0; m < rooms.size(); m++) {
                ArrayList<BaseUserModel> users = rooms.get(m).getUsers();
                boolean isYourFriendHere = false;
                if (users != null && users.size() > 0) {
                    loop:
                    for (int n = 0; n < friends.size(); n++) {
                        BaseUserModel friend = friends.get(n);
                        for (int k = 0; k < users.size(); k++) {
                            BaseUserModel user = users.get(k);
                            if (user.getUserId().equals(friend.getUserId())) {
                                isYourFriendHere = true;
                                anyYourFriendHere = true;
                                break loop;
                            }
                        }
                    }
                }
                rooms.get(m).setYourFriendHere(isYourFriendHere);
            }
            // Each friend room with a free seat is swapped to index 0 in turn, so the last such
            // room ends up first. Example: with rooms A B C D E F and friend rooms C and F,
            // swapping 0 with 2 and then 0 with 5 gives F B A D E C.
            if (anyYourFriendHere) {
                for (int m = 0; m < rooms.size(); m++) {
                    RoomModel room = rooms.get(m);
                    if (room.isYourFriendHere() && room.getUsers().size() < room.getMaxUserCount()) {
                        Collections.swap(rooms, 0, m);
                    }
                }
            }
        }
        if (gameMode == null) {
            gameMode = GameMode.SINGLE;
        }
        filterRooms(gameMode);
    }

    /**
     * While this screen is in front, a pending invite token is removed from preferences before it
     * is used, so it is consumed once, and that room's detail is loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCurrentActivity()) {
            String roomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN);
            if (!TextUtils.isEmpty(roomToken)) {
                Preferences.removeKey(Preferences.Keys.INVITED_ROOM_TOKEN);
                loadRoomDetail(roomToken);
            }
        }

    }

    /**
     * Blocks joins and room creation until a ConnectResponseEvent sets connected again.
     */
    @Subscribe
    public void onEventReceived(DisconnectResponseEvent event) {
        if (!event.isTournament()) {
            App.logWarning(className, "DisconnectResponse");
            onRequestsFinished();
            connected = false;
            showToast(this, getString(R.string.disconnect), Toast.LENGTH_LONG);
        }
    }

    @Subscribe
    public void onEventReceived(ConnectionErrorEvent event) {
        if (!event.isTournament()) {
            App.logWarning(className, "ConnectionErrorResponse");
            if (!connectionErrored) {
                connectionErrored = true;
            }
        }
    }

    /**
     * Acts only while this screen is current. Invites load the room detail, achievements show a
     * balloon with the title and drawable resolved by id, friend removals are ignored, and
     * everything else goes to NotificationDispatcher.
     */
    @Subscribe
    public void onEventReceived(NotificationHolder holder) {
        if (isCurrentActivity()) {
            if (holder.getNotification().getType() == NotificationType.INVITE_GAME) {
                loadRoomDetail(holder.getNotification().getRoomToken());
            } else if (holder.getNotification().getType() == NotificationType.ACHIEVEMENT) {
                AchievementModel achievement = holder.getNotification().getAchievement();
                if (TextUtils.isEmpty(achievement.getTitle())) {
                    achievement.setTitle(FRAchievements.achievementTitles[achievement.getId()]);
                }
                TypedArray achievementDrawablesActive = getResources().obtainTypedArray(R.array.achievement_active);
                int activeId = achievementDrawablesActive.getResourceId(achievement.getId(), 0);
                achievementDrawablesActive.recycle();
                achievement.setDrawableActiveId(activeId);
                new AchievementBalloon(this).show(achievement);
            } else if (holder.getNotification().getType() != NotificationType.FRIEND_REMOVED) {
                NotificationDispatcher dispatcher = new NotificationDispatcher(this);
                dispatcher.dispatch(holder.getNotification());
            }
        }
    }

    /**
     * Joins the returned room with turn 0 over the socket. A missing room or user is reported with
     * the room-create error toast.
     */
    @Subscribe
    public void onResponse(GetRoomResponse response) {
        App.logWarning(className, "GetRoomResponse");
        if (response != null && response.getRoom() != null) {
            BaseUserModel me = App.getInstance().getAppUser();
            if (me != null) {
                me.setTurn(0);
                RoomStateModel joinRequest = new RoomStateModel();
                joinRequest.setUser(me);
                joinRequest.setRoomToken(response.getRoom().getRoomToken());
                sendRequest(Method.CONNECT_TO_ROOM, joinRequest);
            } else {
                onRequestsFinished();
                showToast(ACRooms.this, getString(R.string.roomCreateError), Toast.LENGTH_LONG);
            }
        } else {
            onRequestsFinished();
            showToast(ACRooms.this, getString(R.string.roomCreateError), Toast.LENGTH_LONG);
        }
    }

    /**
     * Replaces the achievement with the same id in the cached user and saves the user. When it was
     * just unlocked, the stored count goes up by one (for example 4 to 5), a balloon is shown and
     * the user details are requested again.
     */
    @Subscribe
    public void onResponse(AchievementResponse response) {
        App.logWarning(className, "AchievementResponse");
        if (response != null && response.getAchievement() != null) {
            AchievementModel achievement = response.getAchievement();
            UserModel user = App.getInstance().getAppUser();
            if (user != null) {
                List<AchievementModel> achievements = user.getAchievements();
                if (achievements != null) {
                    for (int i = 0; i < achievements.size(); i++) {
                        AchievementModel postedAchievement = achievements.get(i);
                        if (achievement.getId() == postedAchievement.getId()) {
                            achievements.set(i, achievement);
                            user.setAchievements(achievements);
                            App.getInstance().saveUser(user);
                            break;
                        }
                    }
                }
                if (response.isAchievementUnlockedNow()) {
                    Preferences.putInt(Preferences.Keys.ACHIEVEMENT_COUNT, Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0) + 1);
                    if (TextUtils.isEmpty(achievement.getTitle())) {
                        achievement.setTitle(FRAchievements.achievementTitles[achievement.getId()]);
                    }
                    TypedArray achievementDrawablesActive = getResources().obtainTypedArray(R.array.achievement_active);
                    int activeId = achievementDrawablesActive.getResourceId(achievement.getId(), 0);
                    achievementDrawablesActive.recycle();
                    achievement.setDrawableActiveId(activeId);
                    new AchievementBalloon(this).show(achievement);

                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setAsync(true);
                    request.setUser(App.getInstance().getAppUser());
                    sendRequest(request);
                }
            }
        }
    }

    /**
     * Saves the fresh user in App; a null response or null user is ignored.
     */
    @Subscribe
    public void onResponse(GetUserDetailResponse response) {
        App.logWarning(className, "GetUserDetailResponse");
        if (response != null && response.getUser() != null) {
            App.getInstance().saveUser(response.getUser());
        }
    }

    /**
     * The listeners are detached while ACRoomDetail is open, so that screen's socket traffic is
     * not handled here; onActivityResult re-attaches them for 9001.
     */
    @Subscribe
    public void onResponse(GetRoomDetailResponse response) {
        if (isCurrentActivity()) {
            if (response != null && response.getRoom() != null) {
                App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorListener);
                App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectRoomListener);

                Bundle bundle = new Bundle();
                bundle.putSerializable("room", response.getRoom());
                Intent intent = new Intent(this, ACRoomDetail.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9001);
            }
        }
    }

    private void loadRoomDetail(String roomToken) {
        GetRoomDetailRequest request = new GetRoomDetailRequest();
        request.setRoomToken(roomToken);
        request.setAsync(true);
        sendRequest(request);
    }

    /**
     * Loads one native ad for the ad unit in resources. On load, the ad is stored and handed to
     * the adapter, and it is inserted into the list only when the list already has items. Load
     * failures are only logged, and exceptions from loadAd are printed and ignored.
     */
    private void loadAdmobNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_ad_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd ad) {
                        Log.d("ADMOB NATIVE AD", "onNativeAdLoaded");
                        if (ad != null) {
                            // The ad it replaces is released; the adapter takes the new one below.
                            if (admobNativeAd != null) {
                                admobNativeAd.destroy();
                            }
                            admobNativeAd = ad;
                            if (roomAdapter != null) {
                                roomAdapter.setAdMobAd(ad);
                                if (roomAdapter.getItemCount() > 0) {
                                    roomAdapter.addAdMobAd();
                                    roomAdapter.notifyDataSetChanged();
                                }
                            }
                            // The ad may arrive after the activity is gone; release it then.
                            if (isDestroyed()) {
                                ad.destroy();
                                return;
                            }
                        } else {
                            Log.d("ADMOB NATIVE AD", "onAppInstallAdLoaded ad null");
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.d("ADMOB NATIVE AD", "loadAdError message =" + adError.getMessage());
                        Log.d("ADMOB NATIVE AD", "loadAdError code =" + adError.getCode());
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        try {
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two steps: onAdLoaded starts downloadMedia, and only onMediaDownloaded hands the ad
     * to the adapter. Both steps check that the callback's ad is the one held in facebookNativeAd,
     * so callbacks for any other ad are ignored.
     */
    private void loadFacebookNativeAd() {
        try {
            facebookNativeAd = new com.facebook.ads.NativeAd(this, getString(R.string.facebook_native_ad_id));
            facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig()
                    .withAdListener(new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            App.logWarning(className, "facebook native onError");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            App.logWarning(className, "facebook native onAdLoaded");
                            if (facebookNativeAd != null && facebookNativeAd == ad) {
                                facebookNativeAd.downloadMedia();
                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            App.logWarning(className, "facebook native onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            App.logWarning(className, "facebook native onLoggingImpression");
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                            App.logWarning(className, "onMediaDownloaded");
                            if (facebookNativeAd != null && facebookNativeAd == ad && roomAdapter != null) {
                                roomAdapter.setFacebookAd(facebookNativeAd);
                                if (roomAdapter.getItemCount() > 0) {
                                    roomAdapter.addFacebookAd();
                                    roomAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }).build());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown at most once, and only after more than 8 app starts (the 9th start at the earliest);
     * the shown flag is stored before the dialog opens. Yes opens the store and, 500 ms later,
     * requests 200 XP for the user; No does nothing.
     */
    private void showWinXpDialog() {
        if (!AppPreferences.isRewardedRatePopupShown(this) && AppPreferences.getAppStartCount(ACRooms.this) > 8) {
            AppPreferences.setRewardedRatePopupShown(this, true);
            AlertDialog dialog = new AlertDialog(this, getString(R.string.win200Xp), getString(R.string.rate200XpWinMessage), new AlertDialog.PositiveCallback() {
                @Override
                public void onClick() {
                    openMarketPage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IncrementXpRequest incrementXpRequest = new IncrementXpRequest();
                            incrementXpRequest.setAsync(true);
                            incrementXpRequest.setUserId(App.getInstance().getAppUserId());
                            incrementXpRequest.setXp(200);
                            sendRequest(incrementXpRequest);
                        }
                    }, 500);
                }
            }, getString(R.string.yes), new AlertDialog.NegativeCallback() {
                @Override
                public void onClick() {

                }
            }, getString(R.string.no));
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
