/*
 * Checks DropResolver's two jobs. canPlay decides whether a card may go onto the pile, given the
 * hand and the cards used so far. resolve scores a finished four-card pile, giving the winning
 * seat, points and bonus. Single cases cover leads, following suit and the first trick, and twenty
 * shuffled deals played out card by card check that a legal card always exists and that the totals
 * always come out the same.
 */
package cardgame.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvenor.heartsonline.network.model.IskambilModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;

import scoring.DropResult;

public class DropResolverTest {
    /**
     * Type codes; hearts is 3.
     */
    static final int C = 0, D = 1, S = 2, H = 3;

    /**
     * turn records the seat that played the card, which resolve reports as the winner.
     */
    static IskambilModel card(int type, int number, int turn) {
        IskambilModel c = new IskambilModel();
        c.type = type;
        c.number = number;
        c.turn = turn;
        return c;
    }

    /** Cards given as type,number pairs; turn i % 4 for a pile. */
    static ArrayList<IskambilModel> cards(int... tn) {
        ArrayList<IskambilModel> list = new ArrayList<>();
        // i / 2 is the card's index, so the turns of a four-card pile run 0, 1, 2, 3.
        for (int i = 0; i < tn.length; i += 2) list.add(card(tn[i], tn[i + 1], i / 2 % 4));
        return list;
    }

    @Test
    public void leadingTheTwoOfClubsAndHearts() {
        ArrayList<IskambilModel> hand = cards(C, 2, C, 9, H, 5);
        ArrayList<IskambilModel> none = new ArrayList<>();
        // An empty pile with nothing used is the very first lead: only the two of clubs may go,
        // not the nine.
        assertTrue(DropResolver.canPlay(none, hand.get(0), hand, none));
        assertFalse(DropResolver.canPlay(none, hand.get(1), hand, none));
        // later leads: hearts wait until one was played, unless the hand holds nothing else
        ArrayList<IskambilModel> used = cards(C, 2, C, 3, C, 4, C, 5);
        // A null pile is passed for a lead here.
        assertTrue(DropResolver.canPlay(null, hand.get(1), hand, used));
        // A heart may not lead while no heart is in the used cards and the hand holds other types.
        assertFalse(DropResolver.canPlay(null, hand.get(2), hand, used));
        ArrayList<IskambilModel> hearts = cards(H, 5, H, 9);
        // A hand holding only hearts may lead one anyway.
        assertTrue(DropResolver.canPlay(null, hearts.get(0), hearts, used));
        // Once the two of hearts, played by seat 1, is among the used cards, hearts may lead.
        used.add(card(H, 2, 1));
        assertTrue(DropResolver.canPlay(null, hand.get(2), hand, used));
    }

    @Test
    public void followingTheLeadAndTheFirstTrick() {
        ArrayList<IskambilModel> pile = cards(C, 2);
        ArrayList<IskambilModel> hand = cards(C, 10, D, 4, H, 7);
        // The pile doubles as the used list, so this is still the first trick, and the holder of a
        // club must follow clubs.
        assertTrue(DropResolver.canPlay(pile, hand.get(0), hand, pile));
        assertFalse(DropResolver.canPlay(pile, hand.get(1), hand, pile));
        // void in clubs on the first trick: no heart, no queen of spades while another card is held
        ArrayList<IskambilModel> voidHand = cards(S, 12, D, 4, H, 7);
        // Void in clubs on the first trick: a diamond is allowed, while the queen of spades and
        // the heart are refused because the diamond is held.
        assertTrue(DropResolver.canPlay(pile, voidHand.get(1), voidHand, pile));
        assertFalse(DropResolver.canPlay(pile, voidHand.get(0), voidHand, pile));
        assertFalse(DropResolver.canPlay(pile, voidHand.get(2), voidHand, pile));
        ArrayList<IskambilModel> penalties = cards(S, 12, H, 7);
        // With only the queen of spades and a heart left, the queen may go on the first trick.
        assertTrue(DropResolver.canPlay(pile, penalties.get(0), penalties, pile));
        // after the first trick any card goes when void
        ArrayList<IskambilModel> used = cards(C, 2, C, 3, C, 4, C, 5, D, 9);
        ArrayList<IskambilModel> pile2 = cards(D, 9);
        // After the first trick, a seat void in diamonds may play the queen of spades.
        assertTrue(DropResolver.canPlay(pile2, penalties.get(0), penalties, used));
        assertTrue(DropResolver.canPlay(pile2, voidHand.get(2), cards(S, 12, H, 7), used));
    }

    @Test
    public void highestOfTheLeadTakesThePointsAndJackVariant() {
        // lead 5 of diamonds by seat 2; the ace of spades is off suit, the jack of diamonds wins
        ArrayList<IskambilModel> pile = new ArrayList<>();
        pile.add(card(D, 5, 2));
        pile.add(card(S, 14, 3));
        pile.add(card(D, 11, 0));
        pile.add(card(H, 13, 1));
        // Jack variant off: seat 0 wins with the jack, the highest diamond, and points and bonus
        // are both 1, from the king of hearts.
        DropResult r = DropResolver.resolve(pile, false);
        assertEquals(0, r.seat);
        assertEquals(1, r.points);
        assertEquals(1, r.bonus);
        r = DropResolver.resolve(pile, true);
        // With the jack variant on, the same trick scores -9, ten less than without it, since the
        // jack of diamonds is in it.
        assertEquals(-9, r.points);
        assertEquals(1, r.bonus);
        // Replacing the ace of spades with the queen of spades adds 13 to both: bonus 1 + 13 = 14
        // and points -9 + 13 = 4.
        pile.set(1, card(S, 12, 3));
        r = DropResolver.resolve(pile, true);
        assertEquals(4, r.points);
        assertEquals(14, r.bonus);
    }

    /** Whole hands played with the first legal card: every seat can always play and 26 is shared. */
    @Test
    public void wholeHandsAlwaysHaveALegalCardAndShareTwentySix() {
        // A fixed seed makes the twenty deals the same on every run.
        Random random = new Random(7);
        for (int game = 0; game < 20; game++) {
            ArrayList<IskambilModel> deck = new ArrayList<>();
            // i % 4 gives the type and i / 4 + 2 the number 2 to 14, so the 52 cards are all
            // different.
            for (int i = 0; i < 52; i++) deck.add(card(i % 4, i / 4 + 2, 0));
            Collections.shuffle(deck, random);
            ArrayList<ArrayList<IskambilModel>> hands = new ArrayList<>();
            for (int s = 0; s < 4; s++) hands.add(new ArrayList<>());
            for (int i = 0; i < 52; i++) {
                // Dealt round-robin, with turn set to the seat that holds the card.
                deck.get(i).turn = i % 4;
                hands.get(i % 4).add(deck.get(i));
            }
            ArrayList<IskambilModel> used = new ArrayList<>();
            int seat = 0;
            // The holder of the two of clubs leads the first trick.
            for (int s = 0; s < 4; s++) if (hands.get(s).contains(findTwoOfClubs(deck))) seat = s;
            int bonus = 0, points = 0;
            for (int trick = 0; trick < 13; trick++) {
                ArrayList<IskambilModel> pile = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    ArrayList<IskambilModel> hand = hands.get((seat + k) % 4);
                    IskambilModel chosen = null;
                    for (IskambilModel c : hand) {
                        // Each seat plays its first legal card in hand order; finding none fails
                        // the test.
                        if (DropResolver.canPlay(pile, c, hand, used)) { chosen = c; break; }
                    }
                    assertTrue(chosen != null);
                    if (trick == 0 && k == 0) assertEquals(2, chosen.number);
                    hand.remove(chosen);
                    pile.add(chosen);
                    used.add(chosen);
                }
                DropResult r = DropResolver.resolve(pile, true);
                // The winner's card must be of the lead type with no higher card of that type in
                // the pile.
                assertEquals(pile.get(0).type, winnerCard(pile, r.seat).type);
                // The winner leads the next trick.
                seat = r.seat;
                bonus += r.bonus;
                points += r.points;
            }
            // Thirteen tricks always total a bonus of 26 and, in the jack variant, points of 16,
            // which is 26 less the 10 the jack takes off.
            assertEquals(26, bonus);
            assertEquals(16, points);
        }
    }

    static IskambilModel findTwoOfClubs(ArrayList<IskambilModel> deck) {
        for (IskambilModel c : deck) if (c.type == C && c.number == 2) return c;
        return null;
    }

    /**
     * Finds the card played by the seat and checks that none of the lead type beats it; turn
     * matches the seat because the deal set it.
     */
    static IskambilModel winnerCard(ArrayList<IskambilModel> pile, int seat) {
        for (IskambilModel c : pile) {
            if (c.turn != seat) continue;
            for (IskambilModel o : pile) {
                assertFalse(o.type == pile.get(0).type && o.number > c.number);
            }
            return c;
        }
        throw new AssertionError("no card of seat " + seat);
    }
}
