/*
 * The game table. ACHome, ACRooms and ACRoomDetail open it from onConnectedRoom with the seat's
 * turn, the user and the room; it leaves the seat when it closes and hands the game's
 * achievements back to the opener.
 */
package com.fenvenor.heartsonline.ui.game;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.AlertDialog;
import balloon.AchievementBalloon;

import app.ui.balloon.EmojiBalloon;
import app.ui.balloon.MessageBalloon;
import app.ui.base.BaseGameActivity;
import app.util.AvatarLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.InfoMessageModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.network.model.MessageDataModel;
import com.fenvenor.heartsonline.network.model.MessageModel;
import com.fenvenor.heartsonline.network.model.MessageUserModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.request.IncrementAchievementRequest;
import com.fenvenor.heartsonline.network.request.SendFriendRequest;
import com.fenvenor.heartsonline.network.request.SendRoomLockStateRequest;
import com.fenvenor.heartsonline.network.response.AchievementResponse;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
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
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.FriendUtil;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;

import hearts.online.OnlineHeartsGame;

/**
 * The game table. It shows the four seats around an OnlineHeartsGame, which plays the hands, and
 * carries the moves between the game and the room: the deck, passed and played cards, chat and
 * emoji arrive as room messages, are queued, and go to the game one at a time; the game's own
 * moves leave as room messages. Seats on the wire are absolute turns; the table and the game use
 * relative ones, 0 being this device, then 1 left, 2 top and 3 right.
 */
public class ACGame extends BaseGameActivity {

    /**
     * Toolbar toggles, all handled in onViewClicked: the lock flips the room's lock, add-people
     * opens the invite dialog, sound and vibration flip their preferences, and the two send
     * buttons open the message and emoji balloons.
     */
    ImageView imLock;
    ImageView imAddPeople;
    ImageView imSound;
    ImageView imVibration;
    ImageView imSendMessage;
    ImageView imSendEmoji;
    /**
     * Left seat, relative turn 1. Each seat's views are picked by relative turn through the arrays
     * that names(), scores(), avatars() and progresses() build.
     */
    TextView tvNameLeft;
    TextView tvXPLeft;
    ImageView imProfileLeftBG;
    ImageView imProfileLeftTime;
    ImageView imProfileLeft;
    ImageView imProfileLeftLevelBadge;
    TextView tvProfileLeftLevelBadge;
    TextView tvScoreLeft;
    TextView tvBidLeft;
    ImageView imXPLeft;
    ImageView imProfileLeftAddFriendImg;
    /**
     * Right seat, relative turn 3.
     */
    TextView tvNameRight;
    TextView tvXPRight;
    ImageView imProfileRightBG;
    ImageView imProfileRightTime;
    ImageView imProfileRight;
    ImageView imProfileRightLevelBadge;
    TextView tvProfileRightLevelBadge;
    TextView tvScoreRight;
    TextView tvBidRight;
    ImageView imXPRight;
    ImageView imProfileRightAddFriendImg;
    /**
     * Top seat, relative turn 2.
     */
    TextView tvNameTop;
    TextView tvXPTop;
    ImageView imProfileTopBG;
    ImageView imProfileTopTime;
    ImageView imProfileTop;
    ImageView imProfileTopLevelBadge;
    TextView tvProfileTopLevelBadge;
    TextView tvScoreTop;
    ImageView imXPTop;
    TextView tvBidTop;
    ImageView imProfileTopAddFriendImg;
    /**
     * Bottom seat, relative turn 0, which is this device. It has no add-friend image, so
     * updateSeats uses null in its slot and never offers one.
     */
    TextView tvNameBottom;
    TextView tvXPBottom;
    ImageView imProfileBottomBG;
    ImageView imProfileBottomTime;
    ImageView imProfileBottom;
    ImageView imProfileBottomLevelBadge;
    TextView tvProfileBottomLevelBadge;
    TextView tvScoreBottom;
    TextView tvBidBottom;
    ImageView imXPBottom;
    /**
     * Filled by updateScoreTable with one line per score and emptied by clearScoreTable.
     */
    LinearLayout llScoreTable;
    /**
     * showTopLoading shows this for three seconds. showCenterLoading shows the center one, which
     * stays until hideCenterProgress runs when a deal arrives.
     */
    LinearLayout topDialogProgressLL;
    LinearLayout centerDialogProgressLL;
    LinearLayout gameContainerLL;
    LottieAnimationView countDownLV;
    TextView topLoadingTextTV;
    TextView centerLoadingTextTV;
    TextView tvGameMode;
    TextView tvGameHandCount;
    LinearLayout messageBalloonRootLL;
    /**
     * Turn-time rings, driven by the animators in progressAnimators.
     */
    CircleProgressbar cpPercentLeft;
    CircleProgressbar cpPercentRight;
    CircleProgressbar cpPercentTop;
    CircleProgressbar cpPercentBottom;
    /**
     * setActiveProfile shows only the arrow of the seat to play.
     */
    ImageView topArrowImg;
    ImageView bottomArrowImg;
    ImageView leftArrowImg;
    ImageView rightArrowImg;
    ImageView topForEsliArrowImg;
    ConstraintLayout rootCL;

    /**
     * Emoji images by the EmojiBalloon's selection code.
     */
    public static final int[] EMOJIS = {R.drawable.emoji_smile, R.drawable.emoji_artist, R.drawable.emoji_angry,
            R.drawable.emoji_sad, R.drawable.emoji_devil, R.drawable.emoji_confused, R.drawable.emoji_sleepy};

    /**
     * Created in onCreate and never replaced. The handlers use it until onDestroy.
     */
    private OnlineHeartsGame gameView;
    /**
     * This device's absolute seat, 0 to 3, from the "turn" extra, or 0 without extras. Every
     * conversion between wire turns and table turns is based on it.
     */
    private int myTurn;
    private String myName;
    /**
     * Sent with every room-state request, and its id goes out with each room message. It stays
     * null when the intent has no extras.
     */
    private BaseUserModel me;
    /**
     * Room messages not yet given to the game, in arrival order.
     */
    private final LinkedList<MessageDataModel> messages = new LinkedList<>();
    /**
     * True while a message is being handled. It stays true after one the game took over, until
     * onMessageProcessed releases it.
     */
    private boolean messageLocked = false;
    /**
     * Holds only the delayed waiting check from resetRound, so removeRoomCallbacks can cancel that
     * without touching the countdown and banner posts on uiHandler.
     */
    private final Handler roomHandler = new Handler();
    private final Handler uiHandler = new Handler();
    private MessageBalloon messageBalloon;
    private EmojiBalloon emojiBalloon;
    /**
     * The same list goes to every invite dialog opened from this table.
     */
    private final ArrayList<BaseUserModel> invitedFriends = new ArrayList<>();
    /**
     * Latest achievement unlocked during this game. It is returned in finish and cleared once
     * showPendingAchievement shows it.
     */
    private AchievementModel achievementModel;
    /**
     * Latest achievement that only advanced. It is returned in finish and never shown here.
     */
    private AchievementModel progressAchievementModel;
    /**
     * One running ring animator per relative seat, or null. stopCircleProgress cancels the
     * animator and clears its slot.
     */
    private ValueAnimator[] progressAnimators = new ValueAnimator[4];
    /**
     * Set only when a real pause was reported, so onResume sends a resume only to match it.
     */
    private boolean paused = false;
    /**
     * Makes leaveRoom send its disconnect once, however many times finish runs.
     */
    private boolean left = false;

    @Override
    public int getLayoutId() {
        return R.layout.ac_game;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, myTurn stays 0 and myName and me stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            myTurn = extras.getInt("turn", 0);
            myName = extras.getString("name");
            me = (BaseUserModel) extras.getSerializable("me");
        }
        gameView = new OnlineHeartsGame(this);
        gameContainerLL.addView(gameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (room != null && room.getProperties() != null) {
            // A hand time of 0 or less falls back to 30 seconds. The game takes milliseconds, so
            // 20 becomes 20000.
            int handTime = room.getProperties().getHandTime() > 0 ? room.getProperties().getHandTime() : 30;
            gameView.beginTurn(gameView.dropLimit, room.getProperties().getCardPassing(),
                    room.getProperties().isJackVariant(), handTime * 1000);
            gameView.maxHandCount = room.getProperties().getHandCount();
            String[] passingTypes = getResources().getStringArray(R.array.card_passing_type);
            // The passing mode's label is used only when its index fits the array. Otherwise the
            // mode text is left as it was.
            if (room.getProperties().getCardPassing() < passingTypes.length) {
                tvGameMode.setText(passingTypes[room.getProperties().getCardPassing()]);
            }
        }
        gameView.setMyTurn(myTurn);

        // Own chat goes out as a room message and is shown at seat 0 right away, because
        // handleMessage skips messages from relative turn 0.
        messageBalloon = new MessageBalloon(this, new MessageBalloon.MessageListener() {
            @Override
            public void onMessageSelected(String msg) {
                MessageDataModel data = new MessageDataModel();
                data.type = MessageDataModel.MESSAGE_TYPE;
                data.turn = myTurn;
                data.userName = myName;
                data.info = msg;
                sendRoomMessage(data);
                gameView.ensureAnimator();
                // ensureAnimator comes first so animator is present before it is used.
                gameView.animator.showBid(0, msg);
            }
        }, messageBalloonRootLL);
        // The emoji's index in EMOJIS goes out as text, and handleMessage parses it back on the
        // other devices. Example: pos 3 is sent as "3" and shows emoji_sad.
        emojiBalloon = new EmojiBalloon(this, new EmojiBalloon.EmojiListener() {
            @Override
            public void onEmojiSelected(int pos) {
                MessageDataModel data = new MessageDataModel();
                data.type = MessageDataModel.EMOJI_TYPE;
                data.turn = myTurn;
                data.userName = myName;
                data.info = String.valueOf(pos);
                sendRoomMessage(data);
                gameView.ensureAnimator();
                gameView.animator.showEmoji(0, EMOJIS[pos]);
            }
        }, messageBalloonRootLL);

        // The table opens with no rings, no turn arrow, no banner and no countdown.
        for (int i = 0; i < 4; i++) {
            stopCircleProgress(i);
        }
        setActiveProfile(-1);
        topForEsliArrowImg.setVisibility(View.INVISIBLE);
        topDialogProgressLL.setVisibility(View.GONE);
        countDownLV.setVisibility(View.GONE);
        updateToggles();
        updateSeats();
        updateHandCountText();
        clearScoreTable();
        // A full room starts the countdown to the first deal. Otherwise the center shows the
        // waiting text until setRoom sees the room fill.
        if (getMaxPlayers() == room.getUsers().size()) {
            showCountDown();
        } else {
            showCenterLoading(getString(R.string.wait));
        }
        // The table is ready: the room's answer brings the running hand, if there is one.
        sendRequest(Method.UPDATE_ROOM, roomState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A table made anew (a configuration change) sends no resume, so this is no pause.
        if (!isFinishing() && !isChangingConfigurations()) {
            // paused lets onResume know that a pause request went out.
            paused = true;
            sendRequest(Method.USER_PAUSED_TO_ROOM, roomState());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume is sent only after a reported pause, so a first start or a configuration change
        // sends none.
        if (paused) {
            paused = false;
            sendRequest(Method.USER_RESUME_TO_ROOM, roomState());
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown, banner and waiting posts are dropped so none of them runs on a
        // destroyed table.
        roomHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (gameView != null) {
            // Tells the game it is no longer running before its dialog is dismissed.
            gameView.setGameResume(false);
            gameView.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A tournament table asks first. "Yes" closes it through finish, and "No" does nothing.
        if (isTournament) {
            new AlertDialog(this, getString(R.string.warning), getString(R.string.tournamentQuitMessage),
                    () -> finish(), getString(R.string.yes), () -> {
            }, getString(R.string.no)).show();
        } else {
            finish();
        }
    }

    /**
     * The table closes (the ranking's buttons, the kick dialog, back): the seat is left, and the
     * achievements this game unlocked or advanced go back to the screen that opened the table.
     */
    @Override
    public void finish() {
        // Leaving comes first, so every way of closing the table disconnects from the room. The
        // left flag keeps this to a single request.
        leaveRoom();
        // A result is always set, with RESULT_OK, even when it carries no achievement extras.
        Intent data = new Intent();
        if (achievementModel != null) {
            data.putExtra("achievementModel", achievementModel);
        }
        if (progressAchievementModel != null) {
            data.putExtra("progressAchievementModel", progressAchievementModel);
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        // The lock is flipped locally before the request, so the icon's opacity follows at once
        // without waiting for the server.
        if (id == R.id.imLock) {
            boolean lock = !room.getProperties().isLock();
            room.getProperties().setLock(lock);
            SendRoomLockStateRequest request = new SendRoomLockStateRequest();
            request.setRoomToken(roomToken);
            request.setLock(lock);
            request.setAsync(true);
            sendRequest(request);
            updateToggles();
        } else if (id == R.id.imAddPeople) {
            FRInviteFriend.newInstance(roomToken, invitedFriends).show(getSupportFragmentManager(), "FRInviteFriend");
        } else if (id == R.id.imSound) {
            // Both preferences default to true, so the first tap on a device with no stored value
            // turns the effect off.
            Preferences.putBoolean(Preferences.Keys.SOUND_EFFECT, !Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
            updateToggles();
        } else if (id == R.id.imVibration) {
            Preferences.putBoolean(Preferences.Keys.VIBRATE, !Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
            updateToggles();
        } else if (id == R.id.imSendMessage) {
            // The two balloons never stay open together: opening one hides the other, and a second
            // tap closes the open one.
            emojiBalloon.hide();
            if (messageBalloon.isBalloonShown()) {
                messageBalloon.hide();
            } else {
                messageBalloon.show();
            }
        } else if (id == R.id.imSendEmoji) {
            messageBalloon.hide();
            if (emojiBalloon.isBalloonShown()) {
                emojiBalloon.hide();
            } else {
                emojiBalloon.show();
            }
        } else if (id == R.id.imProfileLeftAddFriendImg) {
            // The buttons map to relative turns 1 left, 2 top and 3 right. addFriend finds the
            // player by that turn.
            addFriend(1, v);
        } else if (id == R.id.imProfileTopAddFriendImg) {
            addFriend(2, v);
        } else if (id == R.id.imProfileRightAddFriendImg) {
            addFriend(3, v);
        }
    }

    private void addFriend(int relativeTurn, View v) {
        BaseUserModel user = getUser(relativeTurn);
        // Nothing is sent for an empty seat or when no app user is signed in.
        if (user == null || App.getInstance().getAppUser() == null) {
            return;
        }
        SendFriendRequest request = new SendFriendRequest();
        request.setUserId(App.getInstance().getAppUser().getUserId());
        request.setFriendUserId(user.getUserId());
        request.setCancel(false);
        request.setAsync(true);
        sendRequest(request);
        // The button hides once sent, so the request is not repeated. The next updateSeats shows
        // it again while the player is still not in the app's friend list.
        v.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void onResponse(GetFriendsResponse response) {
        // Only responses marked as an add show the confirmation toast.
        if (response != null && response.isAdd()) {
            showToast(this, getString(R.string.add_friend_description), Toast.LENGTH_SHORT);
        }
    }

    @Subscribe
    public void onResponse(AchievementResponse response) {
        if (response != null && response.getAchievement() != null) {
            // Each kind keeps only its latest achievement, so a later response replaces an earlier
            // one of the same kind.
            if (response.isAchievementUnlockedNow()) {
                achievementModel = response.getAchievement();
            } else {
                progressAchievementModel = response.getAchievement();
            }
        }
    }

    // ---- the room's messages ----

    /**
     * Queues room messages; each goes to the game only after the one before it is done.
     */
    private void queueMessages(ArrayList<MessageDataModel> data) {
        // A null batch is ignored. An empty one adds nothing and only retries the queue.
        if (data == null) {
            return;
        }
        messages.addAll(data);
        processMessages();
    }

    private void processMessages() {
        // Each message locks the queue before it is handled, and a false result unlocks it at
        // once. Example: with passing, deal and chat queued, passing returns false, the deal
        // returns true and stops the loop, and the chat waits for onMessageProcessed.
        while (!messageLocked && !messages.isEmpty()) {
            messageLocked = true;
            if (!handleMessage(messages.poll())) {
                messageLocked = false;
            }
        }
    }

    /**
     * Releases the queue for the next room message; the game calls it when a deal or a card it was
     * given is done.
     */
    public void onMessageProcessed() {
        // Called by the game. It unlocks the queue and goes on with any messages that arrived
        // meanwhile.
        messageLocked = false;
        processMessages();
    }

    /**
     * Returns true when the game takes the message over and will call onMessageProcessed itself.
     */
    private boolean handleMessage(MessageDataModel data) {
        // A null entry counts as done, so the queue moves on.
        if (data == null) {
            return false;
        }
        // Wire turns are absolute. Example: with myTurn 1, a message from turn 3 has relative turn
        // 2, the top seat.
        int relativeTurn = toRelativeTurn(data.turn);
        switch (data.type) {
            case MessageDataModel.BUILD_CARDS_TYPE:
                // A deal must carry exactly 52 cards. Any other deal is dropped without reaching
                // the game.
                if (data.cards == null || data.cards.size() != 52) {
                    return false;
                }
                // The deal ends the countdown and the waiting text.
                countDownLV.setVisibility(View.GONE);
                hideCenterProgress();
                // The deal message carries the hand number in its bid field.
                gameView.setHandCount(data.bid);
                gameView.onCardsDealt(data.cards, myTurn);
                updateHandCountText();
                // The game now owns the queue until the deal is done and it calls
                // onMessageProcessed.
                return true;
            case MessageDataModel.HAND_PLAYED_TYPE:
                // Own cards are skipped because the game already played them. So are cards that
                // arrive before all four players exist.
                if (relativeTurn == 0 || data.playedCard == null || gameView.getPlayers().size() < 4) {
                    return false;
                }
                PlayerState player = gameView.getPlayers().get(relativeTurn);
                IskambilModel played = data.playedCard;
                // The card is stamped with the sender's absolute turn.
                played.turn = data.turn;
                // The matching card object from that player's hand is dropped, found by number and
                // suit. Without a match, the wire copy is dropped instead.
                for (IskambilModel card : player.getHand()) {
                    if (card.number == played.number && card.type == played.type) {
                        played = card;
                        break;
                    }
                }
                player.addDropCardView(played, relativeTurn);
                return true;
            case MessageDataModel.CARD_PASSING_TYPE:
                // Cards passed by others go to the game, while this device's own passing is
                // skipped. Either way the queue goes straight on.
                if (relativeTurn != 0 && gameView.getPlayers().size() == 4) {
                    gameView.onCardsReceived(relativeTurn, data.sentCards, false);
                }
                return false;
            case MessageDataModel.MESSAGE_TYPE:
                if (relativeTurn != 0) {
                    gameView.ensureAnimator();
                    gameView.animator.showBid(relativeTurn, data.info);
                }
                return false;
            case MessageDataModel.EMOJI_TYPE:
                if (relativeTurn != 0) {
                    // A non-numeric or out-of-range emoji index is caught and only printed, and
                    // the next message is still handled.
                    try {
                        gameView.ensureAnimator();
                        gameView.animator.showEmoji(relativeTurn, EMOJIS[Integer.parseInt(data.info)]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            case MessageDataModel.INFO_TYPE:
                // Info messages only show the top banner, which hides itself after three seconds.
                showTopLoading(data.info);
                return false;
            default:
                return false;
        }
    }

    private void sendRoomMessage(MessageDataModel data) {
        // Every room message is wrapped as a one-item list with the room token and the sender's
        // absolute turn and user id. The user id is null when no user came with the intent.
        MessageUserModel user = new MessageUserModel();
        user.setTurn(myTurn);
        user.setUserId(me != null ? me.getUserId() : null);
        ArrayList<MessageDataModel> list = new ArrayList<>();
        list.add(data);
        MessageModel model = new MessageModel();
        model.setMessages(list);
        model.setRoomToken(roomToken);
        model.setUser(user);
        sendRequest(Method.SEND_MESSAGE_TO_ROOM, model);
    }

    // Cards go out with their deck index as image, as the deck came in.
    private static IskambilModel wireCard(IskambilModel card, int turn) {
        IskambilModel copy = new IskambilModel();
        copy.number = card.number;
        copy.type = card.type;
        // The deck index from number and type. Example: number 2 with type 0 gives 0, and number
        // 14 with type 3 gives 12*4+3 = 51, so numbers 2 to 14 and types 0 to 3 cover 0 to 51.
        copy.image = (card.number - 2) * 4 + card.type;
        copy.turn = turn;
        return copy;
    }

    public void sendPlayedCard(IskambilModel card, int turn, int winnerSeat) {
        MessageDataModel data = new MessageDataModel();
        data.type = MessageDataModel.HAND_PLAYED_TYPE;
        // The game gives relative turns, which go out as absolute ones. The card is copied, so the
        // game's own card is left unchanged.
        data.turn = toAbsoluteTurn(turn);
        data.playedCard = wireCard(card, data.turn);
        // winnerSeat is sent as given, without turn conversion.
        data.whoBid = winnerSeat;
        data.userName = myName;
        sendRoomMessage(data);
    }

    public void sendCardPassing(int from, ArrayList<IskambilModel> cards, int seat) {
        MessageDataModel data = new MessageDataModel();
        data.type = MessageDataModel.CARD_PASSING_TYPE;
        // Both ends are converted. Example: with myTurn 2, passing from 0 to seat 1 sends turn 2
        // to turn 3.
        data.turn = toAbsoluteTurn(from);
        data.cardsSentToTurn = toAbsoluteTurn(seat);
        for (IskambilModel card : cards) {
            data.sentCards.add(wireCard(card, data.turn));
        }
        data.userName = myName;
        sendRoomMessage(data);
    }

    /**
     * This goes by the info-message method, not as a room message, and the caller picks the
     * message type.
     */
    public void sendInfoMessage(int turn, String info, int type) {
        MessageDataModel data = new MessageDataModel();
        data.type = type;
        data.turn = toAbsoluteTurn(turn);
        data.info = info;
        data.userName = myName;
        InfoMessageModel model = new InfoMessageModel();
        model.setMessage(data);
        model.setRoomToken(roomToken);
        sendRequest(Method.INFO_MESSAGE, model);
    }

    private RoomStateModel roomState() {
        RoomStateModel model = new RoomStateModel();
        model.setRoomToken(roomToken);
        model.setUser(me);
        return model;
    }

    public void leaveRoom() {
        // Later calls return here, so the room gets one disconnect per table.
        if (left) {
            return;
        }
        left = true;
        sendRequest(Method.DISCONNECT_TO_ROOM, roomState());
    }

    public void incrementAchievement(int achievementId) {
        // With no signed-in app user, nothing is sent.
        if (App.getInstance().getAppUser() == null) {
            return;
        }
        IncrementAchievementRequest request = new IncrementAchievementRequest();
        request.setAchievementId(achievementId);
        request.setUserId(App.getInstance().getAppUser().getUserId());
        request.setAsync(true);
        sendRequest(request);
    }

    public void showPendingAchievement() {
        // The unlocked achievement is shown once and then cleared. It is therefore not in the
        // result of a later finish.
        if (achievementModel != null) {
            new AchievementBalloon(this).show(achievementModel);
            achievementModel = null;
        }
    }

    // ---- BaseGameActivity ----

    @Override
    public boolean isValidRoomData(String decompressedData, String roomToken) {
        // Only the token is compared, and room data for any other room is rejected. The data
        // itself is not inspected here.
        return this.roomToken != null && this.roomToken.equals(roomToken);
    }

    @Override
    public void onUpdateRoomCards(GetMessageResponse response) {
        // Cards from a room update and live messages share one queue, so they reach the game in
        // arrival order.
        queueMessages(response.getData());
    }

    @Override
    public void onMessage(GetMessageResponse response) {
        queueMessages(response.getData());
    }

    @Override
    public void onGetRoom(GetRoomResponse response) {
        if (response != null && response.getRoom() != null) {
            // The room is replaced first, so seats are current before any caught-up messages play.
            setRoom(response.getRoom());
            // A table that has no deal yet catches up with the hand the room is playing.
            if (!gameView.isGameResumed()) {
                queueMessages(response.getData());
            }
        }
    }

    @Override
    public void onGetUsers(GetUsersResponse response) {
        if (response != null && response.getRoom() != null) {
            setRoom(response.getRoom());
        }
    }

    @Override
    public void onUserJoined(UserJoinedRoomResponse response) {
        setRoom(response.getRoom());
    }

    @Override
    public void onUserLeaved(UserLeavedRoomResponse response) {
        setRoom(response.getRoom());
        // The toast shows the leaving player's name when the response names one.
        if (response.getUser() != null) {
            showGameToast(response.getUser().getName());
        }
    }

    @Override
    public void onUserPaused(UserPausedRoomResponse response) {
        // A paused player's avatar is shown at half opacity until that player resumes.
        setSeatAlpha(response.getUser(), 0.5f);
    }

    @Override
    public void onUserResumed(UserResumedRoomResponse response) {
        setSeatAlpha(response.getUser(), 1f);
    }

    @Override
    public void onLeaveRoom(LeaveRoomResponse response) {
        // Only a forced removal shows the dialog, and its OK closes the table.
        if (response.isThrown()) {
            showDisconnectDialog(getString(R.string.disconnect));
        }
    }

    @Override
    public void onError(ErrorResponse response) {
        // Errors without text stay silent.
        if (!TextUtils.isEmpty(response.getMessage())) {
            showToast(this, response.getMessage(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onInfoMessage(GetInfoMessageResponse response) {
        if (response != null && response.getData() != null) {
            showTopLoading(response.getData().info);
        }
    }

    @Override
    public void onTournament(TournamentResponse response) {
        // A tournament update closes a tournament table only while no game is running here.
        if (isTournament && !gameView.isGameResumed()) {
            finish();
        }
    }

    // ---- the table ----

    private void setRoom(RoomModel newRoom) {
        // The old fullness is checked before replacing the room. That way the countdown starts
        // only when the room fills: going from 3 to 4 of 4 starts it, and staying at 4 of 4 does
        // not.
        boolean wasFull = room.getUsers() != null && room.getUsers().size() == getMaxPlayers();
        room = newRoom;
        updateSeats();
        updateToggles();
        if (!wasFull && getMaxPlayers() == room.getUsers().size() && !gameView.isGameResumed()) {
            showCountDown();
        }
    }

    public RoomModel getRoom() {
        return room;
    }

    public int getMaxPlayers() {
        // A max of 0 or less counts as four players.
        return room.getMaxUserCount() > 0 ? room.getMaxUserCount() : 4;
    }

    public ArrayList<BaseUserModel> getPlayers() {
        return room.getUsers();
    }

    private BaseUserModel getUser(int relativeTurn) {
        // null means an empty seat. It is also returned when the room has no user list.
        if (room.getUsers() == null) {
            return null;
        }
        for (BaseUserModel user : room.getUsers()) {
            if (toRelativeTurn(user.getTurn()) == relativeTurn) {
                return user;
            }
        }
        return null;
    }

    /**
     * Names by absolute turn; an empty seat has an empty name.
     */
    public ArrayList<String> getTurnNames() {
        ArrayList<String> names = new ArrayList<>();
        // i is an absolute turn. getUser converts each user's turn back, so names.get(t) is the
        // name at absolute turn t.
        for (int i = 0; i < 4; i++) {
            BaseUserModel user = getUser(toRelativeTurn(i));
            names.add(user != null && user.getName() != null ? user.getName() : "");
        }
        return names;
    }

    public int toRelativeTurn(int turn) {
        // Adding 4 keeps the value non-negative before the modulo. Example: with myTurn 3, turn 1
        // gives (1-3+4)%4 = 2, the top seat.
        return (turn - myTurn + 4) % 4;
    }

    public int toAbsoluteTurn(int turn) {
        // This is the inverse of toRelativeTurn for turns 0 to 3. Example: with myTurn 3, relative
        // 2 gives 5%4 = 1.
        return (turn + myTurn) % 4;
    }

    public int getGameWidth() {
        // Before layout the container's width is 0, so the screen width is used. getGameHeight
        // does the same for the height.
        if (gameContainerLL != null && gameContainerLL.getWidth() > 0) {
            return gameContainerLL.getWidth();
        }
        return App.displayMetrics.widthPixels;
    }

    public int getGameHeight() {
        if (gameContainerLL != null && gameContainerLL.getHeight() > 0) {
            return gameContainerLL.getHeight();
        }
        return App.displayMetrics.heightPixels;
    }

    public boolean canPlay() {
        // Play needs a table that is not closing and a connected socket.
        return !isFinishing() && App.getInstance().getSocket() != null && App.getInstance().getSocket().connected();
    }

    private TextView[] names() {
        // These arrays list seats in relative order (bottom, left, top, right), so an index is a
        // relative turn. Each call builds a new array.
        return new TextView[]{tvNameBottom, tvNameLeft, tvNameTop, tvNameRight};
    }

    private TextView[] scores() {
        return new TextView[]{tvScoreBottom, tvScoreLeft, tvScoreTop, tvScoreRight};
    }

    private ImageView[] avatars() {
        return new ImageView[]{imProfileBottom, imProfileLeft, imProfileTop, imProfileRight};
    }

    private CircleProgressbar[] progresses() {
        return new CircleProgressbar[]{cpPercentBottom, cpPercentLeft, cpPercentTop, cpPercentRight};
    }

    private void updateSeats() {
        TextView[] xps = {tvXPBottom, tvXPLeft, tvXPTop, tvXPRight};
        TextView[] levels = {tvProfileBottomLevelBadge, tvProfileLeftLevelBadge, tvProfileTopLevelBadge, tvProfileRightLevelBadge};
        ImageView[] badges = {imProfileBottomLevelBadge, imProfileLeftLevelBadge, imProfileTopLevelBadge, imProfileRightLevelBadge};
        ImageView[] addFriends = {null, imProfileLeftAddFriendImg, imProfileTopAddFriendImg, imProfileRightAddFriendImg};
        TextView[] bids = {tvBidBottom, tvBidLeft, tvBidTop, tvBidRight};
        for (int i = 0; i < 4; i++) {
            BaseUserModel user = getUser(i);
            // Bid labels are hidden on every seat refresh.
            bids[i].setVisibility(View.GONE);
            names()[i].setText(user != null ? user.getName() : "");
            xps[i].setText(user != null ? user.getXP() + " XP" : "");
            levels[i].setText(user != null ? Integer.toString(user.getLevel().getLevel()) : "");
            badges[i].setVisibility(user != null ? View.VISIBLE : View.INVISIBLE);
            if (user != null) {
                badges[i].setImageResource(user.getLevel().getLevelBadgeResourceId());
            }
            if (addFriends[i] != null) {
                // Bots, players already in the friend list and empty seats get no add button.
                boolean canAdd = user != null && !user.isBot() && !isFriend(user);
                addFriends[i].setVisibility(canAdd ? View.VISIBLE : View.INVISIBLE);
            }
            loadAvatar(user, avatars()[i]);
        }
    }

    private boolean isFriend(BaseUserModel user) {
        if (App.getInstance().getFriends() != null) {
            for (BaseUserModel friend : App.getInstance().getFriends()) {
                // Users are matched by id. TextUtils.equals treats two null ids as equal.
                if (TextUtils.equals(friend.getUserId(), user.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadAvatar(BaseUserModel user, ImageView view) {
        // An empty seat gets the empty-profile image. Load errors are printed, so one bad avatar
        // does not stop the other seats.
        try {
            if (user == null) {
                view.setImageResource(R.drawable.ic_profile_empty);
            } else {
                AvatarLoader.loadAvatar(this, user, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSeatAlpha(BaseUserModel user, float alpha) {
        if (user != null) {
            // The user's absolute turn picks the avatar. A null user changes nothing.
            avatars()[toRelativeTurn(user.getTurn())].setAlpha(alpha);
        }
    }

    // Sound, vibration and the room's lock show their state by the icon's opacity.
    private void updateToggles() {
        imSound.setAlpha(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true) ? 1f : 0.4f);
        imVibration.setAlpha(Preferences.getBoolean(Preferences.Keys.VIBRATE, true) ? 1f : 0.4f);
        // Without room properties the lock shows as off.
        imLock.setAlpha(room.getProperties() != null && room.getProperties().isLock() ? 1f : 0.4f);
    }

    public void setPlayerScore(int seat, int score) {
        // seat is a relative turn and indexes the seat order of scores().
        scores()[seat].setText(Integer.toString(score));
    }

    /**
     * Points the arrow at the seat whose turn it is; -1 hides them all.
     */
    public void setActiveProfile(int relativeTurn) {
        ImageView[] arrows = {bottomArrowImg, leftArrowImg, topArrowImg, rightArrowImg};
        ImageView[] times = {imProfileBottomTime, imProfileLeftTime, imProfileTopTime, imProfileRightTime};
        for (int i = 0; i < 4; i++) {
            // Relative turn -1 matches no seat, so every arrow and timer icon is hidden.
            arrows[i].setVisibility(i == relativeTurn ? View.VISIBLE : View.INVISIBLE);
            times[i].setVisibility(i == relativeTurn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Fills a seat's ring over the turn's time.
     */
    public void startCircleProgress(int relativeTurn) {
        // Turns outside 0 to 3 are ignored here and in stopCircleProgress.
        if (relativeTurn < 0 || relativeTurn > 3) {
            return;
        }
        // The seat's previous animator is cancelled first, so only one ever fills a ring.
        stopCircleProgress(relativeTurn);
        final CircleProgressbar progressbar = progresses()[relativeTurn];
        progressbar.setVisibility(View.VISIBLE);
        int handTime = room.getProperties() != null && room.getProperties().getHandTime() > 0 ? room.getProperties().getHandTime() : 30;
        // The ring fills from 0 to 100 over the hand time. Example: at 30 seconds it runs 30000 ms
        // and shows 50 after 15 seconds. The long multiplication keeps the product from
        // overflowing.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(handTime * 1000L);
        animator.addUpdateListener(animation -> progressbar.setProgress((float) animation.getAnimatedValue()));
        animator.start();
        progressAnimators[relativeTurn] = animator;
    }

    public void stopCircleProgress(int relativeTurn) {
        if (relativeTurn < 0 || relativeTurn > 3) {
            return;
        }
        if (progressAnimators[relativeTurn] != null) {
            progressAnimators[relativeTurn].cancel();
            progressAnimators[relativeTurn] = null;
        }
        // The ring is emptied as well as hidden, so the next start begins at 0.
        progresses()[relativeTurn].setProgress(0);
        progresses()[relativeTurn].setVisibility(View.INVISIBLE);
    }

    public void showGameToast(String message) {
        showToast(this, message, Toast.LENGTH_SHORT);
    }

    public void showCenterLoading(String message) {
        centerLoadingTextTV.setText(message);
        centerDialogProgressLL.setVisibility(View.VISIBLE);
    }

    public void hideCenterProgress() {
        centerDialogProgressLL.setVisibility(View.GONE);
    }

    private void showTopLoading(String message) {
        // Empty text leaves the banner as it was.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        topLoadingTextTV.setText(message);
        topDialogProgressLL.setVisibility(View.VISIBLE);
        // Each call posts its own hide, and an earlier call's hide still runs at its own time.
        uiHandler.postDelayed(() -> topDialogProgressLL.setVisibility(View.GONE), 3000);
    }

    /**
     * Counts the last three seconds down before the server's next deal.
     */
    public void showCountDown() {
        countDownLV.setVisibility(View.VISIBLE);
        // Posts at 0, 1000 and 2000 ms show "3", "2" and "1" in the center, and the animation
        // hides at 3000 ms. The center text stays at "1" until a deal hides it.
        for (int i = 0; i < 3; i++) {
            final String second = Integer.toString(3 - i);
            uiHandler.postDelayed(() -> showCenterLoading(second), i * 1000L);
        }
        uiHandler.postDelayed(() -> countDownLV.setVisibility(View.GONE), 3000);
    }

    /**
     * Clears the seats' rings and scores after a hand; when the room is not full by the time the
     * next deal is due (seconds), the table says it waits for players.
     */
    public void resetRound(boolean isGameOver, int seconds) {
        for (int i = 0; i < 4; i++) {
            stopCircleProgress(i);
        }
        setActiveProfile(-1);
        // Only the end of a game zeroes the seats' scores.
        if (isGameOver) {
            for (int i = 0; i < 4; i++) {
                setPlayerScore(i, 0);
            }
        }
        // The room is checked again when the next deal is due. Example: with seconds 5, a room
        // still short of players after 5 s shows the waiting text, unless removeRoomCallbacks
        // cancelled the check.
        roomHandler.postDelayed(() -> {
            if (getMaxPlayers() != room.getUsers().size()) {
                showCenterLoading(getString(R.string.wait));
            }
        }, seconds * 1000L);
    }

    public void removeRoomCallbacks() {
        roomHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The totals so far, lowest first, one line a player.
     */
    public void updateScoreTable() {
        // The table is rebuilt from scratch in the order that getScores gives, each line being the
        // name, two spaces and the total.
        llScoreTable.removeAllViews();
        ArrayList<String> names = getTurnNames();
        for (ScoreLine score : gameView.getScores()) {
            android.widget.TextView line = new android.widget.TextView(this);
            line.setTextColor(Color.WHITE);
            line.setText(names.get(score.turn) + "  " + score.getTotal());
            llScoreTable.addView(line);
        }
    }

    public void clearScoreTable() {
        llScoreTable.removeAllViews();
    }

    public void updateHandCountText() {
        // The current hand over the room's hand count. Example: hand 3 of 13 shows "3/13".
        tvGameHandCount.setText(gameView.getHandCount() + "/" + gameView.maxHandCount);
    }

    public void showDisconnectDialog(String message) {
        // OK goes through finish, so the seat is also left.
        new AlertDialog(this, getString(R.string.warning), message, () -> finish(), getString(R.string.ok)).show();
    }

    // The table's sounds are the system's own key sounds; the app ships no sound files.
    private void playSound(int effect) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Without an audio service no sound plays. These sounds do not check the sound-effect
        // preference here.
        if (audioManager != null) {
            audioManager.playSoundEffect(effect);
        }
    }

    public void playDealSound() {
        playSound(AudioManager.FX_KEY_CLICK);
    }

    public void playYourTurnSound() {
        playSound(AudioManager.FX_KEYPRESS_RETURN);
    }

    public void playShuffleSound() {
        playSound(AudioManager.FX_KEYPRESS_STANDARD);
    }
}
