package com.fenvenor.heartsonline.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;

import app.dialog.RankingDialog;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fuzzymobilegames.heartsonline.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game table against the stand-in server, whose bots fill the other seats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ACGameTest {

    @Before
    public void animationsEndAtOnce() {
        // a long animation (the 30 s turn ring) would otherwise carry the test clock to its end
        android.animation.ValueAnimator.setDurationScale(0);
    }

    @After
    public void closeSockets() {
        App.getInstance().disconnectSocket();
    }

    @Test
    public void enteringTheTableShowsTheSeatsAndTheirPlayers() {
        Table table = Table.join("table-enter", "Ann");
        assertEquals("Ann", table.game.tvNameBottom.getText().toString());
        // the bots take the three other seats
        assertTrue(AppRun.idleUntil(() -> table.game.getRoom().getUsers().size() == 4, 20000));
        for (com.fenvenor.heartsonline.util.view.TextView name : new com.fenvenor.heartsonline.util.view.TextView[]{
                table.game.tvNameLeft, table.game.tvNameTop, table.game.tvNameRight}) {
            assertTrue(name.getText().length() > 0);
        }
        ArrayList<String> names = table.game.getTurnNames();
        for (BaseUserModel user : table.game.getRoom().getUsers()) {
            assertEquals(user.getName(), names.get(user.getTurn()));
        }
    }

    /** A whole game (the room's one hand) played from the table, scored from the cards taken. */
    @Test
    public void aWholeGameIsPlayedAndScoredFromTheCards() throws Exception {
        Table table = Table.join("table-game", "Bea");
        // the deal: 13 own cards, grouped by suit, high to low
        assertTrue(AppRun.idleUntil(() -> table.cards(0).size() + table.cards(-2).size() == 13, 30000));
        List<IskambilModel> hand = table.view.getPlayers().get(0).getHand();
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
        assertEquals(3, ((LinearLayout) handDialog.findViewById(R.id.llHandCards)).getChildCount());
        for (IskambilModel card : passed) {
            assertTrue(!table.view.getPlayers().get(0).getHand().contains(card));
        }
        // play: tap cards whenever it is this seat's turn; keep each hand's 52 cards in played order
        java.util.Map<Integer, ArrayList<IskambilModel>> hands = new java.util.HashMap<>();
        boolean pictured = false;
        int handsInGame = table.game.getRoom().getProperties().getHandCount();
        for (int step = 0; step < 20000 && hands.size() < handsInGame; step++) {
            if (table.passingPanel() != null && table.cards(-2).size() == 13) {
                table.pass();
            }
            if (table.myTurnToPlay()) {
                IskambilModel card = table.play();
                assertNotNull(card);
            }
            if (table.view.getAllDroppedCards().size() == 52) {
                hands.put(table.view.getHandCount(), new ArrayList<>(table.view.getAllDroppedCards()));
            }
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
        for (ArrayList<IskambilModel> played : hands.values()) {
            int[] taken = new int[4];
            for (int t = 0; t < 13; t++) {
                IskambilModel winner = played.get(t * 4);
                for (IskambilModel card : played.subList(t * 4, t * 4 + 4)) {
                    if (card.type == winner.type && card.number > winner.number) winner = card;
                }
                for (IskambilModel card : played.subList(t * 4, t * 4 + 4)) {
                    taken[winner.turn] += card.type == 3 ? 1 : (card.type == 2 && card.number == 12 ? 13 : 0);
                }
            }
            for (int seat = 0; seat < 4; seat++) {
                boolean moon = false;
                for (int other = 0; other < 4; other++) moon |= taken[other] == 26 && other != seat;
                totals[seat] += taken[seat] == 26 ? 0 : (moon ? 26 : taken[seat]);
            }
        }
        int[] points = {R.id.tvPoint0, R.id.tvPoint1, R.id.tvPoint2, R.id.tvPoint3};
        for (int seat = 0; seat < 4; seat++) {
            assertEquals("seat " + seat, Integer.toString(totals[seat]),
                    ((android.widget.TextView) ranking.findViewById(points[seat])).getText().toString());
        }
    }
}
