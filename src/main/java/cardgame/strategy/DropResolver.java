package cardgame.strategy;

import com.fenvenor.heartsonline.network.model.IskambilModel;

import java.util.ArrayList;

import scoring.DropResult;

/**
 * The rules of one trick: which card may be played on a pile, and who takes the pile once it is
 * full. pile holds the trick's cards in the order they were played, so pile.get(0) is the lead.
 * usedCards holds every card played in the hand so far, the pile's included.
 */
public class DropResolver {

    /**
     * The lead of a hand must be the two of clubs when the hand holds it. Hearts may not be led
     * until a heart was played, unless the hand holds nothing else. A follower must follow the
     * lead's type when he can; on the first trick he may not throw a heart or the queen of spades
     * while he holds another card.
     */
    public static boolean canPlay(ArrayList<IskambilModel> pile, IskambilModel card,
                                  ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> usedCards) {
        int used = usedCards == null ? 0 : usedCards.size();
        if (pile == null || pile.size() == 0) {
            if (used == 0 && holds(myCards, IskambilModel.CLUB, 2)) {
                return card.type == IskambilModel.CLUB && card.number == 2;
            }
            if (card.type == IskambilModel.HEART && !contains(usedCards, IskambilModel.HEART)) {
                return !holdsOtherThan(myCards, IskambilModel.HEART, false);
            }
            return true;
        }
        int leadType = pile.get(0).type;
        if (card.type == leadType) {
            return true;
        }
        if (contains(myCards, leadType)) {
            return false;
        }
        // The first trick holds at most four cards of the hand.
        if (used < 4 && isPenaltyCard(card)) {
            return !holdsOtherThan(myCards, IskambilModel.HEART, true);
        }
        return true;
    }

    /**
     * The highest card of the lead's type takes the trick. Each heart counts 1 and the queen of
     * spades 13, both as points and as bonus; with jackVariant the jack of diamonds takes 10 off
     * the points.
     */
    public static DropResult resolve(ArrayList<IskambilModel> pile, boolean jackVariant) {
        IskambilModel winner = pile.get(0);
        int bonus = 0;
        int points = 0;
        for (int i = 0; i < pile.size(); i++) {
            IskambilModel card = pile.get(i);
            if (card.type == winner.type && card.number > winner.number) {
                winner = card;
            }
            if (card.type == IskambilModel.HEART) {
                bonus += IskambilModel.HEARTS_PENALTY_POINT;
            } else if (card.type == IskambilModel.SPADE && card.number == IskambilModel.QUEEN) {
                bonus += IskambilModel.QUEEN_OF_SPADES_PENALTY_POINT;
            } else if (jackVariant && card.type == IskambilModel.DIAMOND && card.number == IskambilModel.JACK) {
                points += IskambilModel.JACK_OF_DIAMOND_POINT;
            }
        }
        return new DropResult(winner.turn, points + bonus, bonus);
    }

    private static boolean isPenaltyCard(IskambilModel card) {
        return card.type == IskambilModel.HEART
                || (card.type == IskambilModel.SPADE && card.number == IskambilModel.QUEEN);
    }

    private static boolean contains(ArrayList<IskambilModel> cards, int type) {
        if (cards == null) return false;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == type) return true;
        }
        return false;
    }

    private static boolean holds(ArrayList<IskambilModel> cards, int type, int number) {
        if (cards == null) return false;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == type && cards.get(i).number == number) return true;
        }
        return false;
    }

    /** True when cards hold a card of another type, or (withQueen) other than the queen of spades. */
    private static boolean holdsOtherThan(ArrayList<IskambilModel> cards, int type, boolean withQueen) {
        if (cards == null) return false;
        for (int i = 0; i < cards.size(); i++) {
            IskambilModel c = cards.get(i);
            if (c.type != type && !(withQueen && c.type == IskambilModel.SPADE && c.number == IskambilModel.QUEEN)) {
                return true;
            }
        }
        return false;
    }
}
