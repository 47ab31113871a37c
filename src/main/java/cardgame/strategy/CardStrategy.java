/*
 * Rates the cards of one hand and returns either a chosen card index or a list of cards to pass.
 * Each card is described only by its integer type and number, and every rule here keys off
 * particular type and number pairs. The pass selection scores each unlocked card on its own, takes
 * the best 3 - lockedCards.size() of them and appends the locked ones. The play selection first
 * asks DropResolver.canPlay whether a card may be played, then walks a decision tree over the
 * pile, the used cards, the hand and each PlayerState, and both play pickers finish in indexOfMax.
 * The private helpers only scan the given lists and never change them.
 */
package cardgame.strategy;

import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.PlayerState;
import com.fenvenor.heartsonline.ui.game.SuitState;

import java.util.ArrayList;

/**
 * Has no fields, so calls share no state; a result depends only on the arguments and on what
 * DropResolver and PlayerState report.
 */
public class CardStrategy {

    /**
     * Gives each card in myCards a score in the same position: 1 when DropResolver.canPlay allows
     * it against the pile, -26 otherwise. For a hand of three where only the middle card is
     * playable the result is [-26, 1, -26]; an empty hand gives an empty list.
     */
    public static ArrayList<Integer> scoreCandidates(ArrayList<IskambilModel> pile,
                                                     ArrayList<IskambilModel> myCards,
                                                     ArrayList<IskambilModel> votedCards) {
        ArrayList<Integer> scores = new ArrayList<Integer>();
        for (int i = 0; i < myCards.size(); i++) {
            if (DropResolver.canPlay(pile, myCards.get(i), myCards, votedCards)) {
                scores.add(1);
            }else {
                scores.add(-26);
            }
        }
        return scores;
    }

    /**
     * Returns a new list of the cards in data whose type equals tur, in their original order, or
     * an empty list when none match. pickBestPlay uses only its size.
     */
    private static ArrayList<IskambilModel> cardsOfType(int tur, ArrayList<IskambilModel> data){
        ArrayList<IskambilModel> result = new ArrayList<>();
        for (int i=0; i<data.size(); i++){
            if (tur == data.get(i).type){
                result.add(data.get(i));
            }
        }
        return result;
    }

    /**
     * Counts cards in data of type tur whose number is strictly above numara, so an equal number
     * is not counted. With numara 9 and used numbers 4, 9, 12 and 14 of that type the result is 2.
     */
    private static int countHigher(int numara, int tur, ArrayList<IskambilModel> data){
        int result = 0;
        for (int i=0; i<data.size(); i++){
            if (tur == data.get(i).type){
                if (numara < data.get(i).number){
                    result++;
                }
            }
        }
        return result;
    }
    /**
     * Returns the largest number among cards of type tur, or 0 when data holds none of that type,
     * so a caller testing max > card.number gets false for any positive card number.
     */
    private static int highestOfType(int tur, ArrayList<IskambilModel> data){
        int result = 0;
        for (int i=0; i<data.size(); i++){
            if (tur == data.get(i).type){
                if (result < data.get(i).number){
                    result = data.get(i).number;
                }
            }
        }
        return result;
    }
    // Index of the first highest score; 0 when every score is -26 or the list is empty.
    private static int indexOfMax(ArrayList<Integer> scores){
        int result = 0;
        int max = -26;
        for (int i=0; i<scores.size();i++){
            // The strict comparison keeps the first of equal scores, so [5, 9, 9] gives 1. A score
            // of -26 never replaces the starting max, so a card scored -26 can only come back
            // through the default index 0.
            if (scores.get(i)>max){
                max = scores.get(i);
                result = i;
            }
        }
        return result;
    }
    /**
     * Counts cards of type tur strictly below numara; pickBestPlay subtracts this from a card's
     * number to get eq.
     */
    private static int countLower(int numara, int tur, ArrayList<IskambilModel> data){
        int result = 0;
        for (int i=0; i<data.size(); i++){
            if (tur == data.get(i).type){
                if (numara > data.get(i).number){
                    result++;
                }
            }
        }
        return result;
    }
    /**
     * Looks for the type 1 number 11 card; a null list counts as not holding it. pickBestPlay
     * calls it on the used cards, the pile and the hand.
     */
    private static boolean containsJackCard(ArrayList<IskambilModel> trick) {
        if (trick == null) return false;
        for (int i = 0; i < trick.size(); i++) {
            IskambilModel card = trick.get(i);
            if (card.type == 1 && card.number == 11) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as containsJackCard but for type 2 number 12; a null list returns false.
     */
    private static boolean containsQueenCard(ArrayList<IskambilModel> trick) {
        if (trick == null) return false;
        for (int i = 0; i < trick.size(); i++) {
            IskambilModel card = trick.get(i);
            if (card.type == 2 && card.number == 12) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by type and number, not by object identity, so the probe cards built in pickBestPlay
     * find equal cards in the hand. Null data returns false.
     */
    private static boolean containsCard(IskambilModel a, ArrayList<IskambilModel> data){
        if (data == null) return false;
        for (int i=0; i<data.size(); i++){
            if (data.get(i).type == a.type){
                if (data.get(i).number == a.number){
                    return true;
                }
            }
        }
        return false;
    }
    // True if any player other than ign is known to have run out of the given type.
    private static boolean anyOtherPlayerOutOfType(ArrayList<PlayerState> players, int ign, int tur) {
        boolean result = false;
        for (int i = 0; i < players.size(); i++) {
            if (i != ign) {
                PlayerState ps = players.get(i);
                // The loop does not stop at the first hit, and players whose suit map has no entry
                // for tur are skipped. ign is compared with list positions, so it must be the
                // caller's index in players. A player counts only when count is 0 and dirty is
                // set.
                if(ps.getSuitCounts().containsKey(tur)) {
                    SuitState suit = (SuitState) ps.getSuitCounts().get(tur);
                    if (suit.count == 0 && suit.dirty) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    // True if every higher card of the same type has already been seen.
    private static boolean isHighestRemaining(IskambilModel card, ArrayList<IskambilModel> seen) {
        int total = 0;
        for (int i = 0; i < seen.size(); i++) {
            if (card.type == seen.get(i).type) {
                if (card.number < seen.get(i).number) {
                    total++;
                }
            }
        }
        // With 14 as the top number, the card is highest when the seen cards above it fill every
        // number from it up to 14. For number 12 with 13 and 14 seen, 2 + 12 = 14 gives true; with
        // only 14 seen, 1 + 12 = 13 gives false. Each matching entry counts, so the test relies on
        // seen listing a card once.
        return (total + card.number) == 14;
    }

    /**
     * Chooses the cards to give away: the 3 - lockedCards.size() highest-scoring unlocked cards,
     * followed by all of lockedCards. With one locked card two are picked by score and three are
     * returned; with three or more locked, none are picked and only lockedCards come back.
     */
    public static ArrayList<IskambilModel> selectCardsToPass(ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> lockedCards, boolean jackVariant) {
        ArrayList<Integer> cardsScore = new ArrayList<Integer>();
        ArrayList<IskambilModel> resultCards = new ArrayList<>();
        ArrayList<IskambilModel> localArr = new ArrayList<>();
        // Works on a copy so myCards stays unchanged while picked cards are removed below;
        // removeAll drops every element equal to a locked card.
        localArr.addAll(myCards);
        localArr.removeAll(lockedCards);

        for (int i = 0; i < localArr.size(); i++) {
            IskambilModel iskambilModel = localArr.get(i);

            // Each flag marks one exact type and number pair; the chain below tests them in a
            // fixed order, so a card takes exactly one score.
            boolean r = iskambilModel.type == 2 && iskambilModel.number == 12;
            boolean k = iskambilModel.type == 2 && iskambilModel.number == 13;
            boolean a = iskambilModel.type == 2 && iskambilModel.number == 14;
            boolean j = iskambilModel.type == 1 && iskambilModel.number == 11;
            boolean q = iskambilModel.type == 1 && iskambilModel.number == 12;
            boolean kk = iskambilModel.type == 1 && iskambilModel.number == 13;
            boolean aa = iskambilModel.type == 1 && iskambilModel.number == 14;

            boolean l = iskambilModel.type == 3 && iskambilModel.number == 14;
            // Higher scores are passed first. Type 2 numbers 12, 14 and 13 get 17, 16 and 15,
            // above every other card, since the rest top out at 13 for type 3 number 13.
            if (r){
                cardsScore.add(17);
            }
            else if (a){
                cardsScore.add(16);
            }
            else if (k){
                cardsScore.add(15);
            }
            else if (iskambilModel.type == 3){
                if (l){
                    cardsScore.add(0);
                }
                else {
                    cardsScore.add(iskambilModel.number);
                }
            }
            else {
                // Only when jackVariant is set are the type 1 cards 11 to 14 scored -20 to -17,
                // which keeps them out of the pass. Otherwise every card outside types 2 and 3
                // scores number - 2, e.g. a 10 scores 8.
                if (jackVariant){
                    if (j){
                        cardsScore.add(-20);
                    }
                    else if (aa){
                        cardsScore.add(-19);
                    }
                    else if (kk){
                        cardsScore.add(-18);
                    }
                    else if (q){
                        cardsScore.add(-17);
                    }
                    else {
                        cardsScore.add(iskambilModel.number - 2);
                    }
                }
                else {
                    cardsScore.add(iskambilModel.number - 2);
                }
            }
        }

        // Each round takes the current best index; localArr must still hold a card then, because
        // indexOfMax returns 0 for an empty score list and get(0) would throw.
        for (int i = 0; i < 3-lockedCards.size(); i++) {
            int index = indexOfMax(cardsScore);
            resultCards.add(localArr.get(index));
            // Removing the same index from both lists keeps score i paired with card i for the
            // next round.
            cardsScore.remove(index);
            localArr.remove(index);
        }

        // Locked cards are added unscored, after the picked ones.
        resultCards.addAll(lockedCards);
        return resultCards;
    }

    /**
     * Returns the index in myCards of the card to play. Every card gets a score: -26 when
     * DropResolver.canPlay refuses it, otherwise a value from the tree below, which splits on
     * whether the pile has cards, then on matching the first pile card's type and on pile size,
     * then on type 2 number 12 being held or used. indexOfMax picks the first top score, so an
     * empty hand or one with no playable card gives 0.
     */
    public static int pickBestPlay(int me, ArrayList<IskambilModel> pile, ArrayList<IskambilModel> myCards,
                                   ArrayList<IskambilModel> usedCards, ArrayList<PlayerState> players, boolean jackVariant) {
        ArrayList<Integer> evaluatedCards = new ArrayList<Integer>();
        for (int i = 0; i < myCards.size(); i++) {
            IskambilModel card = myCards.get(i);
            if (DropResolver.canPlay(pile, card, myCards, usedCards)) {
                // These flags are recomputed for each playable card, though most depend only on
                // the lists. Because card comes from myCards, r can hold only when
                // isQueenInMyCards also holds.
                boolean isQueenDropped = containsQueenCard(usedCards);
                boolean isQueenInMyCards = containsQueenCard(myCards);
                boolean isQueenInPile = containsQueenCard(pile);
                boolean k = card.type == 2 && (card.number == 13 || card.number == 14);
                boolean r = card.type == 2 && card.number == 12;
                boolean spade = card.type == 2;
                boolean heart = card.type == 3;
                boolean j = card.type == 1 && card.number == 11;
                boolean q = card.type == 1 && card.number == 12;
                boolean kk = card.type == 1 && card.number == 13;
                boolean a = card.type == 1 && card.number == 14;
                boolean otherHasPoint = false;

                // x counts every entry of players, including the one at index me, whose extra
                // points are 0. otherHasPoint is set when fewer than three have 0: four players
                // with two at nonzero points give x = 2 and true.
                int x = 0;
                for (int j1 = 0; j1 < players.size(); j1++) {
                    if (players.get(j1).getExtraPoints() == 0)
                        x++;
                }
                if (x < 3)
                    otherHasPoint = true;

                // eq is the card's number less the used cards of its type below it. For number 9
                // with 3, 5 and 7 of that type used, eq = 9 - 3 = 6; the formulas for an empty
                // pile subtract it from 14.
                int eq = card.number - countLower(card.number, card.type, usedCards);

                // right is true when some other player has been marked out of this card's type.
                boolean right = anyOtherPlayerOutOfType(players, me, card.type);

                // sameColorCount counts used cards of the card's type and enters the empty-pile
                // formulas halved with integer division, so 5 used cards lower a score by 2.
                int sameColorCount = cardsOfType(card.type, usedCards).size();

                // jackUsed and jackInPile gate the fixed type 1 scores further down.
                boolean jackUsed = containsJackCard(usedCards);
                boolean jackInPile = containsJackCard(pile);
                containsJackCard(myCards);
                // Probe cards for type 1 numbers 12, 13 and 14, matched against the hand by
                // containsCard on type and number.
                IskambilModel card2 = new IskambilModel();
                card2.number = 12;
                card2.type = 1;
                IskambilModel card3 = new IskambilModel();
                card3.number = 13;
                card3.type = 1;
                IskambilModel card4 = new IskambilModel();
                card4.number = 14;
                card4.type = 1;

                // r1 adds the count of higher used cards of the type and one for each type 1 card
                // 12, 13 and 14 still in myCards. For a type 1 number 11 with 14 used and 12
                // held: 11 + 1 + 1 = 13, so x1 is 1.
                int r1 = card.number + countHigher(card.number, card.type, usedCards) +
                        (containsCard(card2, myCards) ? 1 : 0) +
                        (containsCard(card3, myCards) ? 1 : 0) +
                        (containsCard(card4, myCards) ? 1 : 0);
                int x1 = 14 - r1;
                // No higher card of the type is still held by another player.
                boolean jackIsTop = x1 == 0;

                // largest gates every type 3 case: with it true and otherHasPoint false, a type 3
                // card scores -24.
                boolean largest = isHighestRemaining(card, usedCards);

                // A non-empty pile means earlier cards have been played; the else branch far below
                // handles a null or empty pile.
                if (pile != null && pile.size() != 0) {
                    // max is the highest pile number of this card's type, 0 when the pile has none
                    // of it.
                    int max = highestOfType(card.type, pile);
                    // Only the pile's first card sets the type compared against, whatever the
                    // later cards are.
                    boolean sameTypeAsPile = card.type == pile.get(0).type;
                    int pileContains = pile.size();
                    if (sameTypeAsPile) {
                        // Pile sizes other than 3 are scored here; a pile of exactly 3 goes to the
                        // branch that adds 14 to lower cards.
                        if (pileContains != 3) {
                            if (isQueenInMyCards) {
                                // With type 2 number 12 in hand, a type 2 13 or 14 under the pile
                                // max scores 29, otherwise -24. With pile max 10 a 13 scores -24;
                                // with pile max 14 it scores 29.
                                if (k) {
                                    if (max > card.number)
                                        evaluatedCards.add(29);
                                    else
                                        evaluatedCards.add(-24);
                                } else if (r) {
                                    // The held type 2 number 12 scores 30 when the pile max is
                                    // above 12, and -25 otherwise.
                                    if (max > card.number)
                                        evaluatedCards.add(30);
                                    else
                                        evaluatedCards.add(-25);
                                } else if (heart) {
                                    // A type 3 card under the pile max scores its number, e.g. 7
                                    // under a 10 scores 7; at or above the max it scores minus its
                                    // number, so -5 beats -10 and the lower card wins.
                                    if (largest && !otherHasPoint)
                                        evaluatedCards.add(-24);
                                    else {
                                        if (max > card.number)
                                            evaluatedCards.add(card.number);
                                        else
                                            evaluatedCards.add(-card.number);
                                    }
                                } else {
                                    // With jackVariant set and a card below the pile max, type 1
                                    // cards 11 to 14 get fixed negative scores. Number 11 is the
                                    // exception: it scores 29 when jackIsTop holds.
                                    if (max > card.number) {
                                        if (jackVariant) {
                                            if (j) {
                                                if (jackIsTop)
                                                    evaluatedCards.add(29);
                                                else
                                                    evaluatedCards.add(-23);
                                            } else if (a) {
                                                evaluatedCards.add(-22);
                                            } else if (kk) {
                                                evaluatedCards.add(-21);
                                            } else if (q) {
                                                evaluatedCards.add(-20);
                                            } else
                                                evaluatedCards.add(card.number);
                                        } else
                                            evaluatedCards.add(card.number);
                                    } else {
                                        if (jackVariant) {
                                            if (j) {
                                                if (jackIsTop)
                                                    evaluatedCards.add(30);
                                                else
                                                    evaluatedCards.add(-23);
                                            } else if (jackInPile) {
                                                // With jackVariant on, type 1 number 11 in the pile
                                                // and no type 2 number 12 there, type 1 numbers 14,
                                                // 13 and 12 at or above the max score 31, 30 and 29.
                                                if (!isQueenInPile) {
                                                    if (a) {
                                                        evaluatedCards.add(31);
                                                    } else if (kk) {
                                                        evaluatedCards.add(30);
                                                    } else if (q) {
                                                        evaluatedCards.add(29);
                                                    } else
                                                        evaluatedCards.add(card.number);
                                                } else
                                                    evaluatedCards.add(card.number);
                                            } else
                                                evaluatedCards.add(-card.number);
                                        } else
                                            evaluatedCards.add(-card.number);
                                    }
                                }
                            } else if (isQueenDropped) {
                                if (heart) {
                                    if (largest && !otherHasPoint)
                                        evaluatedCards.add(-24);
                                    else {
                                        if (max > card.number)
                                            evaluatedCards.add(card.number);
                                        else
                                            evaluatedCards.add(-card.number);
                                    }
                                } else {
                                    if (max > card.number) {
                                        if (jackVariant) {
                                            if (j) {
                                                if (jackIsTop)
                                                    evaluatedCards.add(29);
                                                else
                                                    evaluatedCards.add(-23);
                                            } else if (a) {
                                                evaluatedCards.add(-22);
                                            } else if (kk) {
                                                evaluatedCards.add(-21);
                                            } else if (q) {
                                                evaluatedCards.add(-20);
                                            } else
                                                evaluatedCards.add(card.number);
                                        } else
                                            evaluatedCards.add(card.number);
                                    } else {
                                        if (jackVariant) {
                                            if (j) {
                                                if (jackIsTop)
                                                    evaluatedCards.add(30);
                                                else
                                                    evaluatedCards.add(-23);
                                            } else if (jackInPile) {
                                                if (!isQueenInPile) {
                                                    if (a) {
                                                        evaluatedCards.add(31);
                                                    } else if (kk) {
                                                        evaluatedCards.add(30);
                                                    } else if (q) {
                                                        evaluatedCards.add(29);
                                                    } else
                                                        evaluatedCards.add(card.number);
                                                } else
                                                    evaluatedCards.add(card.number);
                                            } else
                                                evaluatedCards.add(-card.number);
                                        } else
                                            evaluatedCards.add(-card.number);
                                    }
                                }
                            } else if (k) {
                                if (max > card.number)
                                    evaluatedCards.add(30);
                                else
                                    evaluatedCards.add(-25);
                            } else if (heart) {
                                if (largest && !otherHasPoint)
                                    evaluatedCards.add(-24);
                                else {
                                    if (max > card.number)
                                        evaluatedCards.add(card.number);
                                    else
                                        evaluatedCards.add(-card.number);
                                }
                            } else {
                                // Unlike the branches above, this one has no jackIsTop check, so
                                // under jackVariant type 1 number 11 always scores -23 here.
                                if (max > card.number) {
                                    if (jackVariant) {
                                        if (j) {
                                            evaluatedCards.add(-23);
                                        } else if (a) {
                                            evaluatedCards.add(-22);
                                        } else if (kk) {
                                            evaluatedCards.add(-21);
                                        } else if (q) {
                                            evaluatedCards.add(-20);
                                        } else
                                            evaluatedCards.add(card.number);
                                    } else
                                        evaluatedCards.add(card.number);
                                } else {
                                    if (jackVariant) {
                                        // In this branch, with jackVariant set and type 2 number
                                        // 12 in the pile, type 1 number 11 scores -23 and every
                                        // other card scores minus its number.
                                        if (isQueenInPile) {
                                            if (j)
                                                evaluatedCards.add(-23);
                                            else
                                                evaluatedCards.add(-card.number);
                                        } else if (jackInPile) {
                                            if (!isQueenInPile) {
                                                if (a) {
                                                    evaluatedCards.add(31);
                                                } else if (kk) {
                                                    evaluatedCards.add(30);
                                                } else if (q) {
                                                    evaluatedCards.add(29);
                                                } else
                                                    evaluatedCards.add(card.number);
                                            } else
                                                evaluatedCards.add(card.number);
                                        } else
                                            evaluatedCards.add(-card.number);
                                    } else
                                        evaluatedCards.add(-card.number);
                                }
                            }
                        } else {
                            // A pile of three: type 2 13 or 14 scores 29 or -24 and type 2 12
                            // scores 30 or -25 as in the held case, whatever isQueenInMyCards
                            // says. Type 3 cards under the max gain 14, so number 5 under a 9
                            // scores 19; at or above the max they score their number.
                            if (k) {
                                if (max > card.number)
                                    evaluatedCards.add(29);
                                else
                                    evaluatedCards.add(-24);
                            } else if (r) {
                                if (max > card.number)
                                    evaluatedCards.add(30);
                                else
                                    evaluatedCards.add(-25);
                            } else if (heart) {
                                if (largest && !otherHasPoint)
                                    evaluatedCards.add(-24);
                                else {
                                    if (max > card.number)
                                        evaluatedCards.add(card.number + 14);
                                    else
                                        evaluatedCards.add(card.number);
                                }
                            } else {
                                // Plain cards under the max also gain 14, e.g. number 9 scores 23,
                                // except type 1 numbers 11 to 14 under jackVariant, which keep the
                                // fixed negative scores.
                                if (max > card.number) {
                                    if (jackVariant) {
                                        if (j) {
                                            evaluatedCards.add(-23);
                                        } else if (a) {
                                            evaluatedCards.add(-22);
                                        } else if (kk) {
                                            evaluatedCards.add(-21);
                                        } else if (q) {
                                            evaluatedCards.add(-20);
                                        } else
                                            evaluatedCards.add(card.number + 14);
                                    } else
                                        evaluatedCards.add(card.number + 14);
                                } else {
                                    // With jackVariant on, type 1 number 11 at or above the max
                                    // scores 30 unless type 2 number 12 is in the pile, where it
                                    // scores its number, 11.
                                    if (jackVariant) {
                                        if (j) {
                                            if (!isQueenInPile)
                                                evaluatedCards.add(30);
                                            else
                                                evaluatedCards.add(card.number);
                                        } else if (jackInPile) {
                                            if (!isQueenInPile) {
                                                if (a) {
                                                    evaluatedCards.add(31);
                                                } else if (kk) {
                                                    evaluatedCards.add(30);
                                                } else if (q) {
                                                    evaluatedCards.add(29);
                                                } else
                                                    evaluatedCards.add(card.number);
                                            } else
                                                evaluatedCards.add(card.number);
                                        } else
                                            evaluatedCards.add(card.number);
                                    } else
                                        evaluatedCards.add(card.number);
                                }
                            }
                        }
                    } else {
                        // Reached when the card's type differs from the first pile card's type.
                        // Type 3 cards score their number plus 14, e.g. 13 scores 27, unless
                        // largest holds and otherHasPoint is false.
                        if (isQueenInMyCards) {
                            // Holding type 2 number 12, that card scores 30 here and type 2 13 or
                            // 14 score 29.
                            if (k)
                                evaluatedCards.add(29);
                            else if (r)
                                evaluatedCards.add(30);
                            else if (heart) {
                                if (largest && !otherHasPoint)
                                    evaluatedCards.add(-24);
                                else {
                                    evaluatedCards.add(card.number + 14);
                                }
                            } else if (jackVariant && !jackUsed && !jackInPile) {
                                if (j) {
                                    evaluatedCards.add(-23);
                                } else if (a) {
                                    evaluatedCards.add(-22);
                                } else if (kk) {
                                    evaluatedCards.add(-21);
                                } else if (q) {
                                    evaluatedCards.add(-20);
                                } else
                                    evaluatedCards.add(card.number);
                            } else {
                                evaluatedCards.add(card.number);
                            }
                        } else if (isQueenDropped) {
                            if (heart) {
                                if (largest && !otherHasPoint)
                                    evaluatedCards.add(-24);
                                else {
                                    evaluatedCards.add(card.number + 14);
                                }
                            } else if (jackVariant && !jackUsed && !jackInPile) {
                                if (j) {
                                    evaluatedCards.add(-23);
                                } else if (a) {
                                    evaluatedCards.add(-22);
                                } else if (kk) {
                                    evaluatedCards.add(-21);
                                } else if (q) {
                                    evaluatedCards.add(-20);
                                } else
                                    evaluatedCards.add(card.number);
                            } else {
                                evaluatedCards.add(card.number);
                            }

                        } else {
                            // Neither held nor used: only type 2 13 and 14 get a fixed 29, and
                            // lower type 2 cards fall through to the type 1 rules, where they
                            // score their number.
                            if (k) {
                                evaluatedCards.add(29);
                            } else if (heart) {
                                if (largest && !otherHasPoint)
                                    evaluatedCards.add(-24);
                                else {
                                    evaluatedCards.add(card.number + 14);
                                }
                            } else if (jackVariant && !jackUsed && !jackInPile) {
                                if (j) {
                                    evaluatedCards.add(-23);
                                } else if (a) {
                                    evaluatedCards.add(-22);
                                } else if (kk) {
                                    evaluatedCards.add(-21);
                                } else if (q) {
                                    evaluatedCards.add(-20);
                                } else
                                    evaluatedCards.add(card.number);
                            } else {
                                evaluatedCards.add(card.number);
                            }
                        }
                    }
                } else {
                    // Empty or null pile: scores come from eq, sameColorCount and right instead of
                    // a pile max. Holding type 2 number 12, a type 2 13 or 14 scores 0 and the 12
                    // itself -25.
                    if (isQueenInMyCards) {
                        if (k)
                            evaluatedCards.add(0);
                        else if (r) {
                            evaluatedCards.add(-25);
                        } else if (heart) {
                            if (largest && !otherHasPoint)
                                evaluatedCards.add(-24);
                            else {
                                // Type 3 scores 14 - eq - 8; for number 5 with none lower used, 14
                                // - 5 - 8 = 1.
                                evaluatedCards.add(14 - eq - 8);
                            }
                        } else if (spade) {
                            // Lower type 2 cards score -eq, e.g. number 6 with 2 and 4 used gives
                            // -(6 - 2) = -4.
                            evaluatedCards.add(-eq);
                        } else if (jackVariant && !jackUsed) {
                            // Type 1 number 11 scores 30 when jackIsTop holds: 11 plus used 13 and
                            // 14 (2) plus held 12 (1) makes r1 = 14 and x1 = 0. Otherwise it
                            // scores -24.
                            if (j) {
                                if (jackIsTop)
                                    evaluatedCards.add(30);
                                else
                                    evaluatedCards.add(-24);
                            } else if (a) {
                                evaluatedCards.add(-23);
                            } else if (kk) {
                                evaluatedCards.add(-22);
                            } else if (q) {
                                evaluatedCards.add(-21);
                            } else if (right)
                                evaluatedCards.add(14 - eq - 3 - sameColorCount / 2);
                            else
                                evaluatedCards.add(14 - eq - sameColorCount / 2);
                        } else {
                            if (right)
                                evaluatedCards.add(14 - eq - 3 - sameColorCount / 2);
                            else
                                evaluatedCards.add(14 - eq - sameColorCount / 2);
                        }
                    } else if (isQueenDropped) {
                        // With type 2 number 12 used, type 2 13 and 14 score 14 - eq, e.g. a 14
                        // with none lower used gives 0.
                        if (k)
                            evaluatedCards.add(14 - eq);
                        else if (r) {
                            evaluatedCards.add(-25);
                        } else if (heart) {
                            if (largest && !otherHasPoint)
                                evaluatedCards.add(-24);
                            else {
                                evaluatedCards.add(14 - eq - 8);
                            }
                        } else if (jackVariant && !jackUsed) {
                            if (j) {
                                if (jackIsTop)
                                    evaluatedCards.add(30);
                                else
                                    evaluatedCards.add(-24);
                            } else if (a) {
                                evaluatedCards.add(-23);
                            } else if (kk) {
                                evaluatedCards.add(-22);
                            } else if (q) {
                                evaluatedCards.add(-21);
                            } else if (right)
                                evaluatedCards.add(14 - eq - 3 - sameColorCount / 2);
                            else
                                evaluatedCards.add(14 - eq - sameColorCount / 2);
                        } else {
                            if (right)
                                evaluatedCards.add(14 - eq - 3 - sameColorCount / 2);
                            else
                                evaluatedCards.add(14 - eq - sameColorCount / 2);
                        }
                    } else {
                        // Neither held nor used: type 2 13 and 14 score -24 when leading.
                        if (k) {
                            evaluatedCards.add(-24);
                        } else if (r) {
                            evaluatedCards.add(-25);
                        } else if (heart) {
                            if (largest && !otherHasPoint)
                                evaluatedCards.add(-24);
                            else {
                                // Type 3 loses 13 instead of 8 when right holds: number 4 with
                                // none lower used and 2 of its type used gives 14 - 4 - 13 - 1 =
                                // -4, or 1 without right.
                                if (right)
                                    evaluatedCards.add(14 - eq - 13 - sameColorCount / 2);
                                else
                                    evaluatedCards.add(14 - eq - 8 - sameColorCount / 2);
                            }
                        } else if (spade) {
                            // Lower type 2 cards get +4 against the plain formula: number 7 with 2
                            // lower used and 4 of its type used gives 14 - 5 + 4 - 2 = 11.
                            evaluatedCards.add(14 - eq + 4 - sameColorCount / 2);
                        } else if (jackVariant && !jackUsed) {
                            if (j) {
                                evaluatedCards.add(-23);
                            } else if (a) {
                                evaluatedCards.add(-22);
                            } else if (kk) {
                                evaluatedCards.add(-21);
                            } else if (q) {
                                evaluatedCards.add(-20);
                            } else if (right)
                                evaluatedCards.add(14 - eq - 8 - sameColorCount / 2);
                            else
                                evaluatedCards.add(14 - eq - sameColorCount / 2);
                        } else {
                            // In this branch a true right costs 8 instead of 3.
                            if (right)
                                evaluatedCards.add(14 - eq - 8 - sameColorCount / 2);
                            else
                                evaluatedCards.add(14 - eq - sameColorCount / 2);
                        }
                    }
                }
            } else {
                // -26 marks an unplayable card; indexOfMax only moves on a score above -26, so
                // such a card is returned only as the default index 0.
                evaluatedCards.add(-26);
            }
        }
        return indexOfMax(evaluatedCards);
    }

    /**
     * Returns the first index in myCards that DropResolver.canPlay accepts, or 0 when none is
     * playable or the hand is empty; it scores like scoreCandidates and then applies indexOfMax.
     */
    public static int pickPlayableIndex(ArrayList<IskambilModel> pile, ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> usedCards) {
        ArrayList<Integer> evaluatedCards = new ArrayList<>();
        for (int i = 0; i < myCards.size(); i++) {
            IskambilModel iskambilModel = myCards.get(i);
            if (DropResolver.canPlay(pile, iskambilModel, myCards, usedCards)) {
                evaluatedCards.add(1);
            } else {
                evaluatedCards.add(-26);
            }
        }
        return indexOfMax(evaluatedCards);
    }

}
