/*
 * Holds one seat's card state: the hand, per-suit counts, passed and played cards, score and bonus
 * points, and the seat index used to stamp cards. Cards come in through receiveCard or
 * addInitialCard, which stamp and count them. One way out is dropCard, which lowers the suit
 * count, moves the view into the table's drop slots and calls onCardDropped; the other is
 * addDropCardView, which adds a table view, after which playCard takes the card out of the hand
 * and records it on the table.
 */
package com.fenvenor.heartsonline.ui.game;

import app.ui.balloon.CardView;
import app.ui.balloon.ClickableCardView;
import app.ui.balloon.DropCardView;

import android.content.Context;

import com.fenvenor.heartsonline.network.model.IskambilModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerState {
    private Context context;
    private BaseGameView table;
    private int score;
    private int extraPoints;
    /**
     * Seat counted from the local player; rotatePlayers rewrites it, and only seat 0 gets
     * clickable hand views.
     */
    private int seatTurn;
    private int passTarget;
    private ArrayList<IskambilModel> hand = new ArrayList<>();
    private HashMap<Integer, SuitState> suitCounts = new HashMap<>();
    private ArrayList<IskambilModel> passedCards = new ArrayList<>();
    private ArrayList<IskambilModel> droppedCards = new ArrayList<>();
    private int roundIndex = 0;
    private int passState = 0;

    public PlayerState(Context context, BaseGameView table, int seatTurn) {
        this.table = table;
        this.seatTurn = seatTurn;
        this.context = context;
    }

    public void setPassedCards(ArrayList<IskambilModel> passedCards) {
        this.passedCards = passedCards;
    }

    public void setPassTarget(int passTarget) {
        this.passTarget = passTarget;
    }

    public void setDroppedCards(ArrayList<IskambilModel> droppedCards) {
        this.droppedCards = droppedCards;
    }

    public void setSeatTurn(int seatTurn) {
        this.seatTurn = seatTurn;
    }

    /**
     * Stamps the card with the current seatTurn before adding and counting it.
     */
    public void receiveCard(IskambilModel card) {
        card.turn = this.seatTurn;
        hand.add(card);
        countSuit(card);
    }

    public void countSuit(IskambilModel card) {
        if (suitCounts.containsKey(card.type)) {
            final SuitState nm = suitCounts.get(card.type);
            nm.count += 1;
            nm.dirty = false;
            suitCounts.put(card.type, nm);
        } else {
            final SuitState nm = new SuitState();
            nm.count = 1;
            nm.dirty = false;
            suitCounts.put(card.type, nm);
        }
    }

    /**
     * Stamps each card with the turn of the first card in the hand, or with seatTurn when the hand
     * is empty, so all initial cards share one turn even if seatTurn changes in between.
     */
    public void addInitialCard(IskambilModel card) {
        card.turn = hand.size() == 0 ? seatTurn : hand.get(0).turn;
        hand.add(card);
        countSuit(card);
    }

    /**
     * Replaces hand with the suit-sorted copy and then, for seat 0 only, appends one clickable
     * view per card after the table's existing children.
     */
    public void showHand(boolean showCards) {
        //sort cards
        setHand(table.sortCardsBySuit(getHand()));
        if (hand == null) return;

        for (int i = 0; i < hand.size(); i++) {
            if (this.seatTurn == 0) {
                ClickableCardView cv = new ClickableCardView(context, table, hand.get(i), table.getChildCount(), i, 0, this, showCards);
                table.addView(cv, table.getChildCount());
            }
        }
    }

    public void addDroppedCard(IskambilModel card) {
        this.droppedCards.add(card);
    }

    public void addScore(int score) {
        this.score += score;
    }

    public void addBonus(int bonus) {
        this.extraPoints += bonus;
    }

    /**
     * Lowers the suit count and marks the view as a table card before moving it. The drop count is
     * taken after removal, so it counts only the other table cards and the view lands right after
     * them; a view already at child 0 stays put. The card's model stays in hand here.
     */
    public void dropCard(CardView clickedView) {
        decrementSuit(clickedView.getIskambilModel());
        clickedView.setCardType(1);
        int index = table.indexOfChild(clickedView);
        if (index > 0) {
            table.removeViewAt(index);
            table.addView(clickedView, table.getDropCardsCount());
        }
        this.table.onCardDropped(clickedView, seatTurn);
    }

    /**
     * Same move as dropCard, but the suit count is not lowered and the call goes to onCardMoved.
     */
    public void moveCardToDrop(CardView clickedView, boolean animate) {
        clickedView.setCardType(1);
        int index = table.indexOfChild(clickedView);
        if (index > 0) {
            table.removeViewAt(index);
            table.addView(clickedView, table.getDropCardsCount());
        }
        this.table.onCardMoved(clickedView, seatTurn);
    }

    public void recountSuits() {
        suitCounts.clear();
        for (int i = 0; i < hand.size(); i++) {
            countSuit(hand.get(i));
        }
    }

    public int getPassState() {
        return this.passState;
    }

    public ArrayList<IskambilModel> getHand() {
        return hand;
    }

    public HashMap<Integer, SuitState> getSuitCounts() {
        return suitCounts;
    }

    public int getScore() {
        return score;
    }

    public ArrayList<IskambilModel> getPassedCards() {
        return passedCards;
    }

    public int getExtraPoints() {
        return extraPoints;
    }

    /**
     * Finds the table's first card view matching hand card index by number and suit; null when
     * index is past the end of the hand or no view matches.
     */
    public CardView getCardView(int index) {
        if (this.hand != null && this.hand.size() > index) {
            IskambilModel holderCard = this.hand.get(index);
            for (int i = 0; i < this.table.getChildCount(); i++) {
                if (this.table.getChildAt(i) instanceof CardView) {
                    final CardView iskambil = (CardView) this.table.getChildAt(i);
                    if (holderCard.number == iskambil.getIskambilModel().number && holderCard.type == iskambil.getIskambilModel().type) {
                        return iskambil;
                    }
                }
            }
        }
        return null;
    }

    public int getPassTarget() {
        return passTarget;
    }

    public ArrayList<IskambilModel> getDroppedCards() {
        return droppedCards;
    }

    public void addDropCardView(IskambilModel played, int seat) {
        int index = table.getDropCardsCount();
        table.addView(new DropCardView(context, table, played, index, seat, this), index);
        playCard(played);
    }

    /**
     * Lowers the suit count but never below 0; a suit seen for the first time gets an entry of 0.
     */
    public void decrementSuit(IskambilModel card) {
        if (suitCounts.containsKey(card.type)) {
            final SuitState nm = suitCounts.get(card.type);
            nm.count -= 1;
            if (nm.count < 0) {
                nm.count = 0;
            }
            nm.dirty = false;
            suitCounts.put(card.type, nm);
        } else {
            final SuitState nm = new SuitState();
            nm.count = 0;
            nm.dirty = false;
            suitCounts.put(card.type, nm);
        }
    }

    public void removeDroppedCard(IskambilModel card) {
        this.droppedCards.remove(card);
    }

    /**
     * Removes the first hand card with the same number and suit, records it in the table's played
     * list and bumps the table's round count once; if no card matches, nothing changes. Suit
     * counts are not touched.
     */
    public void playCard(IskambilModel played) {
        if (played == null) return;
        for (int j = 0; j < hand.size(); j++) {
            IskambilModel card = hand.get(j);
            if (card.number == played.number && card.type == played.type) {
                table.addDroppedCard(hand.get(j));
                hand.remove(j);
                table.incrementRoundCount();
                return;
            }
        }
    }

    /**
     * Takes the matching card out of the hand only, without recording it on the table or counting
     * a round.
     */
    public void removeCardFromHand(IskambilModel played) {
        for (int j = 0; j < hand.size(); j++) {
            IskambilModel card = hand.get(j);
            if (card.number == played.number && card.type == played.type) {
                hand.remove(j);
                return;
            }
        }
    }

    public void setPassState(int passState) {
        this.passState = passState;
    }

    public void setHand(ArrayList<IskambilModel> hand) {
        this.hand = hand;
    }
}
