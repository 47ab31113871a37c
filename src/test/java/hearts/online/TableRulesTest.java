package hearts.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.balloon.CardPassing;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.network.model.MessageDataModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.response.GetMessageResponse;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fuzzymobilegames.heartsonline.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hand's rules as the table plays them, fed with room messages: the pass and its direction,
 * the hand's scoring, and the turns the timer plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TableRulesTest {

    @Before
    public void animationsEndAtOnce() {
        // a long animation (the 30 s turn ring) would otherwise carry the test clock to its end
        android.animation.ValueAnimator.setDurationScale(0);
    }

    @After
    public void closeSockets() {
        App.getInstance().disconnectSocket();
    }

    static ACGame table(int myTurn, int cardPassing) {
        RoomPropertiesModel properties = new RoomPropertiesModel();
        properties.setCardPassing(cardPassing);
        properties.setHandCount(4);
        properties.setHandTime(30);
        RoomModel room = new RoomModel();
        room.setRoomToken("rules-room");
        room.setMaxUserCount(4);
        room.setProperties(properties);
        ArrayList<BaseUserModel> users = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BaseUserModel user = new BaseUserModel();
            user.setUserId("rules-" + i);
            user.setName("P" + i);
            user.setTurn(i);
            users.add(user);
        }
        room.setUsers(users);
        com.fenvenor.heartsonline.network.model.UserModel me = new com.fenvenor.heartsonline.network.model.UserModel();
        me.setUserId("rules-" + myTurn);
        App.getInstance().saveUser(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACGame.class);
        intent.putExtra("room", room);
        intent.putExtra("name", "P" + myTurn);
        intent.putExtra("turn", myTurn);
        intent.putExtra("me", users.get(myTurn));
        return Robolectric.buildActivity(ACGame.class, intent).setup().get();
    }

    static OnlineHeartsGame view(ACGame game) {
        return (OnlineHeartsGame) ((LinearLayout) game.findViewById(R.id.gameContainerLL)).getChildAt(0);
    }

    static IskambilModel card(int type, int number, int turn) {
        IskambilModel card = new IskambilModel();
        card.type = type;
        card.number = number;
        card.image = (number - 2) * 4 + type;
        card.turn = turn;
        return card;
    }

    /** Feeds room messages as the socket hands them over. */
    static void receive(ACGame game, MessageDataModel... messages) {
        GetMessageResponse response = new GetMessageResponse();
        ArrayList<MessageDataModel> data = new ArrayList<>();
        for (MessageDataModel m : messages) data.add(m);
        response.setData(data);
        game.onMessage(response);
    }

    /** A deck whose card k is (k / 4 + 2) of type k % 4: seat s is dealt the thirteen cards of type s. */
    static MessageDataModel deal(int handIndex) {
        MessageDataModel deal = new MessageDataModel();
        deal.type = MessageDataModel.BUILD_CARDS_TYPE;
        deal.bid = handIndex;
        for (int k = 0; k < 52; k++) deal.cards.add(card(k % 4, k / 4 + 2, k % 4));
        return deal;
    }

    static MessageDataModel message(int type, int turn) {
        MessageDataModel m = new MessageDataModel();
        m.type = type;
        m.turn = turn;
        return m;
    }

    static CardPassing panel(OnlineHeartsGame view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof CardPassing) return (CardPassing) view.getChildAt(i);
        }
        return null;
    }

    @Test
    public void passDirectionTurnsWithTheHandAndEveryFourthHandHasNoPass() {
        int[] arrows = {R.id.leftArrowImg, R.id.rightArrowImg, R.id.topArrowImg};
        for (int hand = 0; hand < 4; hand++) {
            // the seat that passes first in hand h is seat h
            ACGame game = table(hand, BaseGameView.PASS_ROTATING);
            receive(game, deal(hand));
            AppRun.idle(2000);
            CardPassing panel = panel(view(game));
            if (hand == 3) {
                assertNull(panel);
                // seat 0 holds the two of clubs and leads: one seat after this one
                assertEquals(1, view(game).getRelativeTurn());
            } else {
                assertEquals(View.VISIBLE, panel.findViewById(arrows[hand]).getVisibility());
            }
        }
        ACGame always = table(1, BaseGameView.PASS_LEFT);
        receive(always, deal(1));
        AppRun.idle(2000);
        assertEquals(View.VISIBLE, panel(view(always)).findViewById(R.id.leftArrowImg).getVisibility());
        ACGame never = table(0, BaseGameView.NO_PASSING);
        receive(never, deal(0));
        AppRun.idle(2000);
        assertNull(panel(view(never)));
        assertEquals(0, view(never).getRelativeTurn());
    }

    /** The pass panel hidden after a pass and shown again for the next one stays on the table. */
    @Test
    public void thePassPanelShownAgainAfterItsHideStays() {
        ACGame game = table(0, BaseGameView.PASS_LEFT);
        receive(game, deal(0));
        AppRun.idle(2000);
        CardPassing panel = panel(view(game));
        panel.hide();
        AppRun.idle(1000);
        assertNull(panel(view(game)));
        panel.start(2);
        AppRun.idle(1000);
        assertEquals(panel, panel(view(game)));
    }

    /** A seat's second emoji, arriving just after the first one's fade has started, shows at the seat. */
    @Test
    public void aSecondEmojiFromASeatShowsWhileTheFirstWaitsToFade() {
        ACGame game = table(0, BaseGameView.NO_PASSING);
        MessageDataModel emoji = message(MessageDataModel.EMOJI_TYPE, 1);
        emoji.info = "0";
        receive(game, emoji);
        View arrow = view(game).animator.findViewById(R.id.leftArrowImg);
        int[] shown = new int[1];
        // runs in the frame that starts the first fade, after it started
        arrow.postOnAnimation(() -> {
            receive(game, emoji);
            shown[0] = arrow.getVisibility();
        });
        AppRun.idle(100);
        assertEquals(View.VISIBLE, shown[0]);
    }

    @Test
    public void handEndAddsThePointsTakenAndTheMoonGivesTwentySixToTheOthers() {
        OnlineHeartsGame view = view(table(0, BaseGameView.NO_PASSING));
        view.maxHandCount = 3;
        int[][] hands = {
                // points (jack of diamonds -10 included) and hearts + queen of spades, seats 0..3
                {5, 16, -10, 5}, {5, 16, 0, 5},
                {-10, 26, 0, 0}, {0, 26, 0, 0}};
        for (int h = 0; h < 2; h++) {
            view.setHandCount(h + 1);
            view.createPlayers();
            for (int seat = 0; seat < 4; seat++) {
                view.getPlayers().get(seat).addScore(hands[h * 2][seat]);
                view.getPlayers().get(seat).addBonus(hands[h * 2 + 1][seat]);
            }
            ArrayList<IskambilModel> played = new ArrayList<>();
            for (int k = 0; k < 52; k++) played.add(card(k % 4, k / 4 + 2, k % 4));
            view.setAllDroppedCards(played);
            view.advanceTurn();
            view.resetRound();
        }
        // hand 2: seat 1 took all 26: the others get 26 each (seat 0 also had the jack: -10)
        assertEquals(5 + 16, view.getOwnTotalPoint());
        assertEquals(16 + 0, view.getFirstCompTotalPoint());
        assertEquals(-10 + 26, view.getSecondCompTotalPoint());
        assertEquals(5 + 26, view.getThirdCompTotalPoint());
    }

    /** Three timed-out turns in a row: the pass and two cards are played for the seat, then it is sent away. */
    @Test
    public void theTimerPassesAndPlaysForTheSeatAndTheThirdTimeLeavesTheRoom() {
        ACGame game = table(0, BaseGameView.PASS_LEFT);
        OnlineHeartsGame view = view(game);
        receive(game, deal(0));
        AppRun.idle(2000);
        assertNotNull(panel(view));
        AppRun.idle(31000);
        // CardStrategy picked three cards and they left with the pass
        assertEquals(1, view.getAutoDropCount());
        assertEquals(3, view.getPlayers().get(0).getDroppedCards().size());
        for (int seat = 1; seat < 4; seat++) {
            MessageDataModel pass = message(MessageDataModel.CARD_PASSING_TYPE, seat);
            for (int n = 12; n < 15; n++) pass.sentCards.add(card(seat, n, seat));
            receive(game, pass);
        }
        AppRun.idle(4000);
        // seat 0 holds the two of clubs and leads; the timer plays it
        assertEquals(0, view.getRelativeTurn());
        AppRun.idle(31000);
        assertEquals(2, view.getAutoDropCount());
        assertEquals(12, view.getPlayers().get(0).getHand().size());
        for (int seat = 1; seat < 4; seat++) {
            MessageDataModel played = message(MessageDataModel.HAND_PLAYED_TYPE, seat);
            played.playedCard = card(seat, 2, seat);
            receive(game, played);
            AppRun.idle(1000);
        }
        AppRun.idle(3000);
        // the only club takes the trick; the seat leads again and times out a third time
        assertEquals(0, view.getRelativeTurn());
        AppRun.idle(31000);
        Dialog kicked = ShadowDialog.getLatestDialog();
        assertTrue(kicked.isShowing());
        assertTrue(AppRun.texts(game).toString().contains("Odadan"));
    }
}
