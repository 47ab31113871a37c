/*
 * Drives the game activity in a landscape 800x480 configuration with native graphics, through a
 * Table helper. The helper opens or joins a room and exposes the activity, its controller and card
 * view, and actions such as pass and play. Other players act through sockets from ServerRooms.sit,
 * and emit sends a gzipped Base64 room state under a Method's name. Server-side state is read back
 * through ServerRooms.room and user detail requests. Before each test the animation duration scale
 * is set to zero, and after each test FreshApp.stop runs. The tests cover seating and presence,
 * the table buttons and chat, recreation of the activity, and a whole game whose scores and
 * achievements are recomputed from the played cards.
 */
package com.fenvenor.heartsonline.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.RankingDialog;
import app.ui.balloon.ClickableCardView;
import app.util.CompressionUtil;

import cardgame.strategy.DropResolver;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.ServerRooms;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.network.model.MessageDataModel;
import com.fenvenor.heartsonline.network.model.MessageModel;
import com.fenvenor.heartsonline.network.model.MessageUserModel;
import com.fenvenor.heartsonline.network.model.RawUserModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.response.GetMessageResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

/**
 * The game table, opened from the home menu, against the stand-in server, whose bots fill the
 * other seats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", application = FreshApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ACGameTest {

    /**
     * setDurationScale is static, process-wide state, so it covers every animator the table starts
     * during the test.
     */
    @Before
    public void animationsEndAtOnce() {
        // a long animation (the 30 s turn ring) would otherwise carry the test clock to its end
        android.animation.ValueAnimator.setDurationScale(0);
    }

    /**
     * Only FreshApp.stop runs here; each test disconnects the other players' sockets itself.
     */
    @After
    public void closeSockets() {
        FreshApp.stop();
    }

    /** Another player's doings on his own socket: he sits down, pauses, resumes and leaves. */
    private static void emit(Socket socket, Method method, String token, String userId, String name) {
        // The state carries only the room token and the acting user. Its gzipped Base64 form from
        // CompressionUtil.toGzipBase64 is sent as the event payload under the method's name.
        RoomStateModel state = new RoomStateModel();
        state.setRoomToken(token);
        state.setUser(ServerRooms.user(userId, name));
        socket.emit(method.getMethodName(), CompressionUtil.toGzipBase64(state));
    }

    /**
     * Queries the room with 0 as ServerRooms.room's second argument, and turns checked exceptions
     * into AssertionError so the helper can be called inside idleUntil lambdas.
     */
    private static RoomModel room(String token) {
        try {
            return ServerRooms.room(token, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the server's room of the token (if it still stands) seats the user. */
    private static boolean seated(String token, String userId) {
        // A null room, as after the server has removed it, counts as not seated.
        RoomModel room = room(token);
        if (room != null) {
            for (BaseUserModel user : room.getUsers()) {
                if (userId.equals(user.getUserId())) return true;
            }
        }
        return false;
    }

    @Test
    public void playersJoiningPausingResumingAndLeavingShowAtTheirSeats() throws Exception {
        // a locked room: its bots come 5 s after the last join
        Table table = Table.withFriends();
        // The token comes from the activity's own room, so the other sockets join this exact
        // table.
        String token = table.game.getRoom().getRoomToken();
        assertEquals(App.getInstance().getAppUser().getName(), table.game.tvNameBottom.getText().toString());
        // Cem sits at turn 2, and the table must draw his name in its top name view.
        Socket cem = ServerRooms.sit("table-cem", "Cem", token, 2);
        assertTrue(AppRun.idleUntil(() -> "Cem".equals(table.game.tvNameTop.getText().toString()), 10000));
        emit(cem, Method.USER_PAUSED_TO_ROOM, token, "table-cem", "Cem");
        // Pause and resume show only through the top profile image's alpha: 0.5 while paused, back
        // to 1 on resume.
        assertTrue(AppRun.idleUntil(() -> table.game.imProfileTop.getAlpha() == 0.5f, 10000));
        emit(cem, Method.USER_RESUME_TO_ROOM, token, "table-cem", "Cem");
        assertTrue(AppRun.idleUntil(() -> table.game.imProfileTop.getAlpha() == 1f, 10000));
        // the bots take the two other seats (some 5 s later); each name is drawn at its seat
        assertTrue(AppRun.idleUntil(() -> table.game.getRoom().getUsers().size() == 4, 60000));
        // getTurnNames is indexed by absolute turn, so each seated user's name must be found at
        // the index of its own turn.
        ArrayList<String> names = table.game.getTurnNames();
        for (BaseUserModel user : table.game.getRoom().getUsers()) {
            assertEquals(user.getName(), names.get(user.getTurn()));
        }
        assertTrue(table.game.tvNameLeft.getText().length() > 0 && table.game.tvNameRight.getText().length() > 0);
        // he leaves the running game: a bot takes his seat and the table names him
        assertTrue(AppRun.idleUntil(() -> table.cards(0).size() + table.cards(-2).size() == 13, 30000));
        emit(cem, Method.DISCONNECT_TO_ROOM, token, "table-cem", "Cem");
        assertTrue(AppRun.idleUntil(() -> !"Cem".equals(table.game.tvNameTop.getText().toString()), 10000));
        assertTrue(table.game.tvNameTop.getText().length() > 0);
        assertEquals(4, table.game.getRoom().getUsers().size());
        // The leaver's name is also shown as a toast.
        assertEquals("Cem", ShadowToast.getTextOfLatestToast());
        cem.disconnect();
    }

    @Test
    public void theTableButtonsReachTheRoomAndTheOtherPlayer() throws Exception {
        Table table = Table.withFriends();
        String token = table.game.getRoom().getRoomToken();
        Table.signUp("table-eve", "Eve");
        // Eve is created on the server first and then sits at turn 1, which the table draws in its
        // left name view.
        Socket eve = ServerRooms.sit("table-eve", "Eve", token, 1);
        List<MessageDataModel> heard = new CopyOnWriteArrayList<>();
        // Each onMessage payload Eve's socket receives is decompressed, parsed as
        // GetMessageResponse, and has its data appended. The CopyOnWriteArrayList lets the socket
        // thread add while the test thread reads.
        eve.on("onMessage", args -> heard.addAll(App.getInstance().getGson().fromJson(
                CompressionUtil.decompressGzipString(args[0].toString(), null), GetMessageResponse.class).getData()));
        assertTrue(AppRun.idleUntil(() -> "Eve".equals(table.game.tvNameLeft.getText().toString()), 10000));
        // the lock opens the room for random players again
        AppRun.click(table.game, "imLock");
        assertTrue(AppRun.idleUntil(() -> !room(token).getProperties().isLock(), 5000));
        // Both taps must store false. The default passed to getBoolean is true, so a key left
        // unset fails the check.
        AppRun.click(table.game, "imSound");
        AppRun.click(table.game, "imVibration");
        assertTrue(!Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)
                && !Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
        // quick chat and emoji show at this seat and reach Eve, once each though tapped again
        // while the popup fades; hers show at her seat
        AppRun.click(table.game, "imSendMessage");
        AppRun.idle(1000);
        View hello = table.game.findViewById(R.id.helloBalloonLL);
        // The second tap on each balloon must send nothing more. Eve must hear exactly two
        // messages, the hello first and the emoji second, and the count is checked again after
        // another 1000 ms.
        hello.performClick();
        hello.performClick();
        assertEquals(table.game.getString(R.string.hello), ((TextView) table.game.findViewById(R.id.bottomBidTV)).getText().toString());
        AppRun.idle(3000);
        AppRun.click(table.game, "imSendEmoji");
        AppRun.idle(1000);
        View smile = table.game.findViewById(R.id.smileEmojiBalloonLL);
        smile.performClick();
        smile.performClick();
        assertEquals(View.VISIBLE, table.game.findViewById(R.id.bottomEmojiImg).getVisibility());
        assertTrue(AppRun.idleUntil(() -> heard.size() == 2, 5000));
        AppRun.idle(1000);
        assertEquals(2, heard.size());
        assertEquals(table.game.getString(R.string.hello), heard.get(0).info);
        assertEquals(MessageDataModel.EMOJI_TYPE, heard.get(1).type);
        // Eve's own chat is built by hand as a MessageModel for turn 1 holding one text message,
        // and is emitted compressed under SEND_MESSAGE_TO_ROOM. The table must show "hi" in the
        // left seat's bid text.
        MessageDataModel chat = new MessageDataModel();
        chat.type = MessageDataModel.MESSAGE_TYPE;
        chat.turn = 1;
        chat.info = "hi";
        MessageModel message = new MessageModel();
        message.setRoomToken(token);
        MessageUserModel sender = new MessageUserModel();
        sender.setTurn(1);
        sender.setUserId("table-eve");
        message.setUser(sender);
        message.setMessages(new ArrayList<>(Collections.singletonList(chat)));
        eve.emit(Method.SEND_MESSAGE_TO_ROOM.getMethodName(), CompressionUtil.toGzipBase64(message));
        assertTrue(AppRun.idleUntil(() -> "hi".equals(((TextView) table.game.findViewById(R.id.leftBidTV)).getText().toString()), 5000));
        // befriend Eve; invite a friend to the table
        View addFriend = table.game.findViewById(R.id.imProfileLeftAddFriendImg);
        assertEquals(View.VISIBLE, addFriend.getVisibility());
        // The button hides at once on the tap; the description toast is awaited only afterwards.
        addFriend.performClick();
        assertEquals(View.INVISIBLE, addFriend.getVisibility());
        assertTrue(AppRun.idleUntil(() -> table.game.getString(R.string.add_friend_description).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Eve is stored as the only friend before the invite dialog opens, so she is row 0 of its
        // list.
        App.getInstance().saveFriends(new ArrayList<>(Collections.singletonList(ServerRooms.user("table-eve", "Eve"))));
        AppRun.click(table.game, "imAddPeople");
        AppRun.idle(500);
        FRInviteFriend invite = (FRInviteFriend) table.game.getSupportFragmentManager().findFragmentByTag("FRInviteFriend");
        ListView list = invite.getView().findViewById(R.id.lvList);
        // Rows are built by calling the adapter's getView with no recycled view. A second, fresh
        // getView after the tap must show the go button as no longer clickable, so the adapter
        // itself keeps the invited state.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnGo).performClick();
        AppRun.idle(500);
        assertTrue(!list.getAdapter().getView(0, null, list).findViewById(R.id.btnGo).isClickable());
        // leave: the server no longer seats the user
        table.game.onBackPressed();
        assertTrue(table.game.isFinishing());
        assertTrue(AppRun.idleUntil(() -> !seated(token, App.getInstance().getAppUserId()), 5000));
        eve.disconnect();
    }

    /** The invite dialog made anew with its table (a configuration change) still invites to this room. */
    @Test
    public void anInviteDialogMadeAnewInvitesToTheRoom() throws Exception {
        Table table = Table.withFriends();
        App.getInstance().saveFriends(new ArrayList<>(Collections.singletonList(Table.signUp("table-gus", "Gus"))));
        AppRun.click(table.game, "imAddPeople");
        AppRun.idle(500);
        // recreate destroys and rebuilds the activity, so the table and the fragment restored
        // under the tag "FRInviteFriend" are fetched again through Table.of.
        table.controller.recreate();
        FRInviteFriend invite = (FRInviteFriend) Table.of(table.controller).game.getSupportFragmentManager().findFragmentByTag("FRInviteFriend");
        ListView list = invite.getView().findViewById(R.id.lvList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnGo).performClick();
        // The check passes when no "Room not found" toast appears within 3000 ms of the invite
        // from the restored dialog.
        assertFalse(AppRun.idleUntil(() -> "Room not found".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    /** A table made anew (a configuration change) catches up with the hand the room is playing. */
    @Test
    public void aTableMadeAnewCatchesUpWithTheRunningHand() throws Exception {
        Table table = Table.playNow();
        // The passing panel together with 13 cards in the cards(-2) group marks a dealt hand
        // awaiting the pass, so the hand is recorded before any card leaves it.
        assertTrue(AppRun.idleUntil(() -> table.passingPanel() != null && table.cards(-2).size() == 13, 30000));
        // The hand is recorded as number/type text, so the later comparison does not depend on the
        // models' equals across two table instances.
        String dealt = faces(table.view.getPlayers().get(0).getHand());
        table.controller.recreate();
        Table again = Table.of(table.controller);
        // A different activity instance proves the recreate took place.
        assertTrue(again.game != table.game);
        assertTrue(AppRun.idleUntil(() -> again.passingPanel() != null && again.cards(-2).size() == 13, 30000));
        assertEquals(dealt, faces(again.view.getPlayers().get(0).getHand()));
    }

    /**
     * Appends "number/type " for each card in hand order, so two hands match only with the same
     * cards in the same order.
     */
    private static String faces(List<IskambilModel> cards) {
        StringBuilder faces = new StringBuilder();
        for (IskambilModel card : cards) faces.append(card.number).append('/').append(card.type).append(' ');
        return faces.toString();
    }

    /** A whole game (the room's one hand) played from the table, scored from the cards taken. */
    @Test
    public void aWholeGameIsPlayedAndScoredFromTheCards() throws Exception {
        Table table = Table.playNow();
        // the deal: 13 own cards, grouped by suit, high to low
        assertTrue(AppRun.idleUntil(() -> table.cards(0).size() + table.cards(-2).size() == 13, 30000));
        List<IskambilModel> hand = table.view.getPlayers().get(0).getHand();
        // Each adjacent pair must have the lower type first, or the same type with the higher
        // number first.
        for (int i = 1; i < hand.size(); i++) {
            IskambilModel a = hand.get(i - 1), b = hand.get(i);
            assertTrue(a.type < b.type || (a.type == b.type && a.number > b.number));
        }
        // the pass: three picked cards leave; the received three show in the hand dialog
        assertTrue(AppRun.idleUntil(() -> table.passingPanel() != null && table.cards(-2).size() == 13, 30000));
        List<IskambilModel> passed = table.pass();
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.llHandCards) != null, 30000));
        Dialog handDialog = ShadowDialog.getLatestDialog();
        // The hand dialog lists exactly the three received cards, and none of the passed cards
        // remain in the hand.
        assertEquals(3, ((LinearLayout) handDialog.findViewById(R.id.llHandCards)).getChildCount());
        for (IskambilModel card : passed) {
            assertTrue(!table.view.getPlayers().get(0).getHand().contains(card));
        }
        // play: tap cards whenever it is this seat's turn; keep each hand's 52 cards in played order
        java.util.Map<Integer, ArrayList<IskambilModel>> hands = new java.util.HashMap<>();
        boolean pictured = false;
        int handsInGame = table.game.getRoom().getProperties().getHandCount();
        // The loop is bounded at 20000 steps of 50 ms idle each, and stops once as many hands are
        // recorded as the room's hand count. A passing panel can show again in a later hand, so
        // passing is retried inside the loop.
        for (int step = 0; step < 20000 && hands.size() < handsInGame; step++) {
            if (table.passingPanel() != null && table.cards(-2).size() == 13) {
                table.pass();
            }
            if (table.myTurnToPlay()) {
                // the cards DropResolver does not allow now are greyed, the others not
                for (ClickableCardView view : table.cards(0)) {
                    // A card's colour filter is set exactly when DropResolver.canPlay refuses it,
                    // given the current trick, this hand and all dropped cards.
                    assertEquals(!DropResolver.canPlay(table.view.getDropCards(), view.getIskambilModel(),
                            table.view.getPlayers().get(0).getHand(), table.view.getAllDroppedCards()), view.getColorFilter() != null);
                }
                IskambilModel card = table.play();
                assertNotNull(card);
            }
            if (table.view.getAllDroppedCards().size() == 52) {
                hands.put(table.view.getHandCount(), new ArrayList<>(table.view.getAllDroppedCards()));
            }
            // One picture is taken, at the first moment two cards lie in the trick.
            if (!pictured && table.view.getDropCardsCount() == 2) {
                AppRun.png(table.game, "table-mid-trick");
                pictured = true;
            }
            AppRun.idle(50);
        }
        assertTrue(AppRun.idleUntil(() -> table.view.getDgRanking() != null && table.view.getDgRanking().isShowing(), 5000));
        RankingDialog ranking = table.view.getDgRanking();
        assertEquals(table.game.getRoom().getProperties().getHandCount(), hands.size());
        // each trick to the highest card of the suit led; hearts 1, the queen of spades 13; 26 = moon
        int[] totals = new int[4];
        // Played cards carry absolute turns, so this seat's screen turn 0 is converted with
        // toAbsoluteTurn before its taken points are read.
        int me = table.game.toAbsoluteTurn(0);
        // achievements 10, 11, 12, 13: a hand with under 6 points, 26 (the moon), under 3, none
        int[] achieved = new int[14];
        for (ArrayList<IskambilModel> played : hands.values()) {
            int[] taken = new int[4];
            for (int t = 0; t < 13; t++) {
                // Each trick is four consecutive cards of the played list, with the first led. A
                // later card wins only with the same type and a higher number. E.g. led type 0
                // number 5, then type 3 number 10, type 0 number 9 and type 2 number 12: the type
                // 0 number 9 wins and its turn takes 1 + 13 = 14.
                IskambilModel winner = played.get(t * 4);
                for (IskambilModel card : played.subList(t * 4, t * 4 + 4)) {
                    if (card.type == winner.type && card.number > winner.number) winner = card;
                }
                for (IskambilModel card : played.subList(t * 4, t * 4 + 4)) {
                    // Points follow the comment above: each type 3 card counts 1, and the type 2
                    // card numbered 12 counts 13.
                    taken[winner.turn] += card.type == 3 ? 1 : (card.type == 2 && card.number == 12 ? 13 : 0);
                }
            }
            // Each condition adds one step per hand, so a hand in which this seat took 0 points
            // advances achievements 10, 12 and 13 at once.
            achieved[10] += taken[me] < 6 ? 1 : 0;
            achieved[11] += taken[me] == 26 ? 1 : 0;
            achieved[12] += taken[me] < 3 ? 1 : 0;
            achieved[13] += taken[me] == 0 ? 1 : 0;
            // A seat that took all 26 scores 0 for that hand and every other seat scores 26;
            // otherwise a seat scores what it took. E.g. taken {26,0,0,0} adds {0,26,26,26}.
            for (int seat = 0; seat < 4; seat++) {
                boolean moon = false;
                for (int other = 0; other < 4; other++) moon |= taken[other] == 26 && other != seat;
                totals[seat] += taken[seat] == 26 ? 0 : (moon ? 26 : taken[seat]);
            }
        }
        // Each turn's summed total must equal the ranking's point text at the same index, tvPoint0
        // to tvPoint3.
        int[] points = {R.id.tvPoint0, R.id.tvPoint1, R.id.tvPoint2, R.id.tvPoint3};
        for (int seat = 0; seat < 4; seat++) {
            assertEquals("seat " + seat, Integer.toString(totals[seat]),
                    ((android.widget.TextView) ranking.findViewById(points[seat])).getText().toString());
        }
        // the server counted the achievements' steps
        GetUserDetailRequest detail = new GetUserDetailRequest();
        RawUserModel user = new RawUserModel();
        user.userId = App.getInstance().getAppUserId();
        detail.setUser(user);
        AppRun.idle(1000);
        // Achievements with id 10 and up are compared with the steps counted from the hands above.
        for (AchievementModel achievement : ((Call<GetUserDetailResponse>) detail.getCall()).execute().body().getUser().getAchievements()) {
            if (achievement.getId() >= 10) {
                assertEquals("achievement " + achievement.getId(), achieved[achievement.getId()], achievement.getCurrentStep());
            }
        }
        // the full room counts down to the next game
        assertTrue(AppRun.idleUntil(() -> table.game.countDownLV.getVisibility() == View.VISIBLE, 8000));
        // repeat closes the ranking; cancel leaves the table with the advanced achievement
        ranking.findViewById(R.id.btnRepeat).performClick();
        assertTrue(!ranking.isShowing() && !table.game.isFinishing());
        ranking.show();
        ranking.findViewById(R.id.btnCancel).performClick();
        AppRun.idle(200);
        assertTrue(table.game.isFinishing());
        // The finishing activity's result intent carries the advanced achievement. Its step must
        // match the count computed for its id, checked only when achievement 10 advanced at least
        // once.
        AchievementModel progress = (AchievementModel) shadowOf(table.game).getResultIntent()
                .getSerializableExtra("progressAchievementModel");
        if (achieved[10] > 0) {
            assertEquals(achieved[progress.getId()], progress.getCurrentStep());
        }
        String token = table.game.getRoom().getRoomToken();
        // The user id set on the detail request is reused to wait until the server no longer seats
        // this user.
        assertTrue(AppRun.idleUntil(() -> !seated(token, user.userId), 5000));
    }
}
