/*
 * Abstract card-table view for a four-seat trick game. Its child views are the cards, and each
 * CardView's card type marks where it is: 0 still in a hand, 1 on the table in the current trick,
 * 2 swept off by moveDroppedCards. The PlayerState objects in players hold each seat's hand and
 * call back into this view through addDroppedCard, incrementRoundCount, onCardDropped and
 * onCardMoved, while subclasses supply the deal, receive, turn, round-reset and score handlers.
 * The hosting Context must be an ACGame, which supplies names, sizes, the progress circle and
 * leaving the room. Seat math depends on myTurn, so set it, call loadPlayerNames and fill four
 * players before calling rotatePlayers.
 */
package com.fenvenor.heartsonline.ui.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.dialog.RankingDialog;
import app.ui.balloon.CardView;
import app.ui.balloon.ClickableCardView;
import app.ui.balloon.GameMessageView;
import app.ui.base.BaseActivity;
import cardgame.strategy.CardStrategy;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class BaseGameView extends FrameLayout {
    /**
     * Card drawables ordered by rank from two to ace and, within each rank, clubs, diamonds,
     * spades, hearts, so entry 4*k+s is rank step k in suit slot s; copyCardsWithImages reads a
     * card's image field as an index into this table, so for example 5 gives three of diamonds.
     */
    public static final int[] cardImageIds = {
            R.drawable.two_of_clubs,
            R.drawable.two_of_diamonds,
            R.drawable.two_of_spades,
            R.drawable.two_of_hearts,
            R.drawable.three_of_clubs,
            R.drawable.three_of_diamonds,
            R.drawable.three_of_spades,
            R.drawable.three_of_hearts,
            R.drawable.four_of_clubs,
            R.drawable.four_of_diamonds,
            R.drawable.four_of_spades,
            R.drawable.four_of_hearts,
            R.drawable.five_of_clubs,
            R.drawable.five_of_diamonds,
            R.drawable.five_of_spades,
            R.drawable.five_of_hearts,
            R.drawable.six_of_clubs,
            R.drawable.six_of_diamonds,
            R.drawable.six_of_spades,
            R.drawable.six_of_hearts,
            R.drawable.seven_of_clubs,
            R.drawable.seven_of_diamonds,
            R.drawable.seven_of_spades,
            R.drawable.seven_of_hearts,
            R.drawable.eight_of_clubs,
            R.drawable.eight_of_diamonds,
            R.drawable.eight_of_spades,
            R.drawable.eight_of_hearts,
            R.drawable.nine_of_clubs,
            R.drawable.nine_of_diamonds,
            R.drawable.nine_of_spades,
            R.drawable.nine_of_hearts,
            R.drawable.ten_of_clubs,
            R.drawable.ten_of_diamonds,
            R.drawable.ten_of_spades,
            R.drawable.ten_of_hearts,
            R.drawable.jack_of_clubs,
            R.drawable.jack_of_diamonds,
            R.drawable.jack_of_spades,
            R.drawable.jack_of_hearts,
            R.drawable.queen_of_clubs,
            R.drawable.queen_of_diamonds,
            R.drawable.queen_of_spades,
            R.drawable.queen_of_hearts,
            R.drawable.king_of_clubs,
            R.drawable.king_of_diamonds,
            R.drawable.king_of_spades,
            R.drawable.king_of_hearts,
            R.drawable.ace_of_clubs,
            R.drawable.ace_of_diamonds,
            R.drawable.ace_of_spades,
            R.drawable.ace_of_hearts
    };
    public static int PASS_LEFT = 0;
    public static int PASS_ROTATING = 1;
    public static int NO_PASSING = 2;
    /**
     * Static, so every instance shares one timer slot; beginTurn and resetGame drop the reference
     * and stopTimer cancels whatever it holds.
     */
    protected static CountDownTimer turnTimer = null;
    public ACGame game;
    protected Context context;
    public ArrayList<String> playerNames;
    protected ArrayList<IskambilModel> cards = new ArrayList<>();
    /**
     * Every card played so far, at most once per number and suit pair because addDroppedCard skips
     * repeats; passed to CardStrategy when hand cards are dimmed.
     */
    protected ArrayList<IskambilModel> allDroppedCards = new ArrayList<>();
    public ArrayList<PlayerState> players = new ArrayList<>();
    protected RankingDialog dgRanking;
    protected int turn;
    /**
     * This device's seat in the shared order; rotatePlayers and rotateRelativeTurn subtract it
     * modulo 4 to put the local player first.
     */
    protected int myTurn;
    public int cardPassing;
    public GameMessageView animator;
    protected boolean jackOfDiamondsEnabled;
    protected boolean trumpSelected;
    protected boolean cardPassed;
    protected boolean ifMeSendCardPassed;
    protected int roundCount = 0;
    public int handCount = 0;
    /**
     * Seat whose move it is, counted from the local player; advanceRelativeTurn steps it round
     * from 0 to 3.
     */
    public int relativeTurn = 0;
    public int dropLimit = 5;
    protected boolean timerStarted = false;
    protected int timerDurationMs = 30000;
    protected int secondsLeft = 0;
    /**
     * Id of the last cancel request, stored by stopTimer even when no timer is running;
     * setGameResume(false) stores -1.
     */
    protected int lastTimerType = 0;
    protected boolean handScored = false;
    protected boolean passDone = false;
    protected int ownTotalPoint = 0;
    protected int firstCompTotalPoint = 0;
    protected int secondCompTotalPoint = 0;
    protected int thirdCompTotalPoint = 0;
    /**
     * Consecutive idle timeouts; it goes back to 0 only at the third call of handleIdleTimeout or
     * through setAutoDropCount.
     */
    protected int autoDropCount = 0;
    public boolean gameResumed;
    private int gameHeight;
    private int gameWidth;

    /**
     * Caches the game size once; the Context is cast to ACGame, so any other Context throws
     * ClassCastException here. Only the height can be changed later, through setGameHeight.
     */
    public BaseGameView(Context context) {
        super(context);
        this.context = context;
        game = (ACGame) context;
        gameHeight = game.getGameHeight();
        gameWidth = game.getGameWidth();
    }

    public abstract void onCardsReceived(int from, ArrayList<IskambilModel> cards, boolean notify);

    public abstract void onCardsDealt(ArrayList<IskambilModel> cards, int turn);

    public abstract void onTurnChanged(int timerType, int maxTime);

    public abstract void onCardDropped(CardView card, int turn);

    public abstract void onCardMoved(CardView card, int turn);

    /**
     * Calls resetState on each clickable card still in the hand (type 0) and leaves table cards
     * alone.
     */
    public void resetNotDropCards() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClickableCardView) {
                final ClickableCardView iskambil = (ClickableCardView) getChildAt(i);
                if (iskambil.getCardType() == 0) {
                    iskambil.resetState();
                }
            }
        }
    }

    /**
     * Copies the first four names from the game into a fresh list, so rotatePlayers reorders this
     * copy and not the game's list; the game must supply at least four names.
     */
    public void loadPlayerNames() {
        playerNames = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            playerNames.add(game.getTurnNames().get(i));
        }
    }

    public abstract void resetRound();

    /**
     * Stores the turn settings on the first call only: timerStarted is set here and nothing in
     * this class sets it back to false, so later calls return at once. No timer is started here;
     * the shared reference is only cleared.
     */
    public void beginTurn(int dropLimit, int cardPassing, boolean jackOfDiamondsEnabled, int timerDurationMs) {
        if (timerStarted) return;
        turnTimer = null;
        this.dropLimit = dropLimit;
        this.timerDurationMs = timerDurationMs;
        this.timerStarted = true;
        this.cardPassing = cardPassing;
        this.jackOfDiamondsEnabled = jackOfDiamondsEnabled;
    }

    /**
     * Returns a new list grouped by suit slot 0 to 3, highest number first within each suit; for
     * example [3 of suit 0, 5 of suit 1, 9 of suit 0] becomes [9/0, 3/0, 5/1]. Null gives null and
     * an empty list gives an empty list.
     */
    public ArrayList<IskambilModel> sortCardsBySuit(ArrayList<IskambilModel> cards) {
        if (cards == null) return null;
        ArrayList<IskambilModel>[] suits = new ArrayList[4];
        ArrayList<IskambilModel> sortedCards = new ArrayList<>();

        // Initialize the arrays
        for (int i = 0; i < 4; i++) {
            suits[i] = new ArrayList<>();
        }

        // Group cards by suit
        for (int i = 0; i < cards.size(); i++) {
            IskambilModel card = cards.get(i);
            // type indexes the four buckets directly, so a value outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            suits[card.type].add(card);
        }

        // Sort the arrays by number in descending order and concatenate the results
        for (int i = 0; i < 4; i++) {
            Collections.sort(suits[i], new DescendingNumberComparator());
            sortedCards.addAll(suits[i]);
        }
        return sortedCards;
    }

    /**
     * Returns the index in players of the first hand holding number 2 of suit 0; after
     * rotatePlayers that index is a seat counted from the local player.
     */
    protected int findTwoOfClubsPlayer() {
        for (int i = 0; i < players.size(); i++) {
            ArrayList<IskambilModel> hand = players.get(i).getHand();
            for (int j = 0; j < hand.size(); j++) {
                IskambilModel card = hand.get(j);
                if (card.number == 2 && card.type == 0) {
                    return i;
                }
            }
        }
        // With no holder found, seat 0 is used.
        return 0;
    }

    /**
     * Appends the card unless one with the same number and suit is already recorded, so repeated
     * calls for one card leave a single entry.
     */
    public void addDroppedCard(IskambilModel card) {
        boolean ifAdded = false;
        if (allDroppedCards.size() != 0) {
            for (int i = 0; i < allDroppedCards.size(); i++) {
                IskambilModel dropCard = allDroppedCards.get(i);
                if (dropCard.number == card.number && dropCard.type == card.type) {
                    ifAdded = true;
                    break;
                }
            }
            if (!ifAdded) {
                allDroppedCards.add(card);
            }
        } else {
            allDroppedCards.add(card);
        }
    }

    /**
     * Turns relativeTurn into (relativeTurn − myTurn) mod 4 for myTurn 0 to 3: with relativeTurn 1
     * and myTurn 3, 1 + 1 = 2 and (2 + 4) % 4 = 2. Each call subtracts again, so call it once per
     * value.
     */
    public void rotateRelativeTurn() {
        relativeTurn += 4 - myTurn;
        relativeTurn = (relativeTurn + 4) % 4;
    }

    public boolean canPlay() {
        return game.canPlay();
    }

    /**
     * Records cancelId as lastTimerType, cancels the shared timer if one is held (the reference is
     * kept) and resets the game's progress circle.
     */
    public void stopTimer(int cancelId) {
        lastTimerType = cancelId;
        if (turnTimer != null) {
            turnTimer.cancel();
        }
        if (game != null) {
            game.stopCircleProgress(0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A clear mask of 0 and FILTER_BITMAP_FLAG set, so scaled card bitmaps in the children are
        // drawn with bitmap filtering.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }


    /**
     * Clears the filter on every card view of any type, in the hand or on the table.
     */
    protected void clearSelection() {
        for (int j = 0; j < getChildCount(); j++) {
            if (getChildAt(j) instanceof CardView) {
                final CardView iskambil = (CardView) getChildAt(j);
                iskambil.resetFilter();
            }
        }
    }

    /**
     * Reorders players and playerNames so the local player (old index myTurn) comes first and the
     * rest follow in seat order, and sets each player's seatTurn to its new index; with myTurn 2
     * the new order is old 2, 3, 0, 1. Both lists are refilled in place, so other holders of them
     * see the change, and a second call rotates again because myTurn is unchanged. Does nothing
     * with fewer than four players, and playerNames must hold four entries.
     */
    public void rotatePlayers() {
        if (players.size() < 4) return;
        // Create a new list to store the rotated players
        ArrayList<PlayerState> rotatedPlayers = new ArrayList<>();
        ArrayList<String> rotatedNames = new ArrayList<>();
        // Iterate through the players list in the specified order
        for (int i = 0; i < 4; i++) {
            int index = (myTurn + i) % 4; // Get the index of the current player in the specified order
            players.get(index).setSeatTurn(i);  // Set the position of the current player
            rotatedPlayers.add(players.get(index)); // Add the current player to the ArrayList in the order to be rotated
            rotatedNames.add(playerNames.get(index));
        }
        // Clear the original list and add the rotated players
        players.clear();
        players.addAll(rotatedPlayers);

        playerNames.clear();
        playerNames.addAll(rotatedNames);
    }

    public void ensureAnimator() {
        // removeAllCardViews also takes the overlay off the table, so a detached one is made anew.
        if (animator == null || animator.getParent() == null) {
            animator = new GameMessageView(context, this);
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<IskambilModel> getAllDroppedCards() {
        return allDroppedCards;
    }

    public int getAutoDropCount() {
        return autoDropCount;
    }

    public int getCardPassing() {
        return cardPassing;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public RankingDialog getDgRanking() {
        return dgRanking;
    }

    /**
     * Models of the current trick's table cards (type 1), in child order; type 2 cards that are
     * sliding away are left out.
     */
    public ArrayList<IskambilModel> getDropCards() {
        ArrayList<IskambilModel> dropCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardView) {
                final CardView iskambil = (CardView) getChildAt(i);
                if (iskambil.getCardType() == 1) {
                    dropCards.add(iskambil.getIskambilModel());
                }
            }
        }
        return dropCards;
    }

    /**
     * Counted afresh from the children; PlayerState uses it as the insert index when a card moves
     * to the table.
     */
    public int getDropCardsCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardView) {
                CardView iskambil = (CardView) getChildAt(i);
                if (iskambil.getCardType() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getFirstCompTotalPoint() {
        return firstCompTotalPoint;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public int getHandCount() {
        return handCount;
    }

    public int getLastTimerType() {
        return lastTimerType;
    }

    public int getMyTurn() {
        return myTurn;
    }

    /**
     * Models of the cards still in the hand (type 0), in child order; setCanNotDropCardsColor
     * matches validity scores to this same order.
     */
    public ArrayList<IskambilModel> getNotDropCards() {
        ArrayList<IskambilModel> notDropCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardView) {
                final CardView iskambil = (CardView) getChildAt(i);
                if (iskambil.getCardType() == 0) {
                    notDropCards.add(iskambil.getIskambilModel());
                }
            }
        }
        return notDropCards;
    }

    public int getNotDropCardsCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardView) {
                CardView iskambil = (CardView) getChildAt(i);
                if (iskambil.getCardType() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getOwnTotalPoint() {
        return ownTotalPoint;
    }

    public ArrayList<PlayerState> getPlayers() {
        return players;
    }

    public int getRelativeTurn() {
        return relativeTurn;
    }

    public int getSecondCompTotalPoint() {
        return secondCompTotalPoint;
    }

    public int getThirdCompTotalPoint() {
        return thirdCompTotalPoint;
    }

    public int getTurn() {
        return turn;
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the caller carries on.
     */
    public void dismissDialog() {
        try {
            if (dgRanking != null) {
                dgRanking.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null for a null or empty hand; otherwise CardStrategy scores each hand card against the
     * current trick and every card played so far.
     */
    protected ArrayList<Integer> computeDropValidity(ArrayList<IskambilModel> notDropCards) {
        if (notDropCards == null || notDropCards.size() == 0) return null;
        return CardStrategy.scoreCandidates(getDropCards(), notDropCards, getAllDroppedCards());
    }

    /**
     * Builds new models whose image is turned from a 0 to 51 index into a drawable id through
     * cardImageIds, copying number, turn, type and isDroppedCard. A first image over 1000 cannot
     * be an index into the 52-entry table, so the list is taken as already mapped, reported to
     * Crashlytics and returned unchanged; only the first card is checked.
     */
    protected ArrayList<IskambilModel> copyCardsWithImages(ArrayList<IskambilModel> originalCards) {

        if (originalCards != null && originalCards.size() > 0) {
            IskambilModel backIcon = originalCards.get(0);
            if (backIcon.image > 1000) {
                IllegalArgumentException e = new IllegalArgumentException("cardlar 2.kez generate ediliyor ilk card image = " + backIcon.image + " global cards size " + originalCards.size());
                FirebaseCrashlytics.getInstance().recordException(e);
                return originalCards;
            }
        }

        ArrayList<IskambilModel> copyCards = new ArrayList<>();
        IskambilModel fc;
        for (int i = 0; i < originalCards.size(); i++) {
            fc = originalCards.get(i);
            IskambilModel iskambilModel = new IskambilModel();
            iskambilModel.number = fc.number;
            iskambilModel.turn = fc.turn;
            iskambilModel.type = fc.type;
            iskambilModel.isDroppedCard = fc.isDroppedCard;
            // Images must be 0 to 51 here, or this throws ArrayIndexOutOfBoundsException.
            iskambilModel.image = cardImageIds[fc.image];
            copyCards.add(iskambilModel);
        }
        return copyCards;
    }

    /**
     * Returns the first card view of any type whose number and suit match, or null; the model
     * objects themselves are not compared.
     */
    public CardView findCardView(IskambilModel iskambilModel) {
        for (int j = 0; j < getChildCount(); j++) {
            if (getChildAt(j) instanceof CardView) {
                final CardView iskambil = (CardView) getChildAt(j);
                if (iskambil.getIskambilModel().number == iskambilModel.number && iskambil.getIskambilModel().type == iskambilModel.type) {
                    return iskambil;
                }
            }
        }
        return null;
    }

    /**
     * Each call counts one idle timeout: the second shows a long warning toast, and the third
     * leaves the room, shows the disconnect dialog and resets the count, so a fourth call starts
     * again at 1.
     */
    public void handleIdleTimeout() {
        autoDropCount++;
        if (autoDropCount == 2) {
            BaseActivity.showToast(context, "Uzun süredir hamle yapmadınız!", Toast.LENGTH_LONG);
        } else if (autoDropCount == 3) {
            game.leaveRoom();
            game.showDisconnectDialog("Uzun süredir hamle yapmadınız! Odadan atıldınız!");
            autoDropCount = 0;
        }
    }

    public void incrementRoundCount() {
        roundCount++;
    }

    public void clearJackOfDiamondsEnabled() {
        this.jackOfDiamondsEnabled = false;
    }

    /**
     * Same bitmap filtering as dispatchDraw, applied to this view's own drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);
    }

    public boolean isGameResumed() {
        return gameResumed;
    }

    public void advanceRelativeTurn() {
        relativeTurn = (relativeTurn + 1) % 4;
    }

    /**
     * Replaces the list itself, so the duplicate check in addDroppedCard covers only later
     * additions.
     */
    public void setAllDroppedCards(ArrayList<IskambilModel> allDroppedCards) {
        this.allDroppedCards = allDroppedCards;
    }

    public void setAutoDropCount(int autoDropCount) {
        this.autoDropCount = autoDropCount;
    }

    /**
     * Dims each hand card that scores 0 or less and clears the filter on those above 0; validity
     * entry j goes with notDropCards entry j, and cards without a view are skipped.
     */
    protected void setCanNotDropCardsColor(ArrayList<IskambilModel> notDropCards) {
        ArrayList<Integer> validity = computeDropValidity(notDropCards);
        if (validity == null || validity.size() == 0) return;
        for (int j = 0; j < validity.size(); j++) {
            IskambilModel card = notDropCards.get(j);

            CardView iskambil = findCardView(card);
            if (iskambil != null) {
                if (validity.get(j) > 0) {
                    iskambil.resetFilter();
                } else {
                    iskambil.setDimmed();
                }
            }

        }
    }

    public void setCardPassed(boolean cardPassed) {
        this.cardPassed = cardPassed;
    }

    public void setCardPassing(int cardPassing) {
        this.cardPassing = cardPassing;
    }

    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }

    public void setFirstCompTotalPoint(int firstCompTotalPoint) {
        this.firstCompTotalPoint = firstCompTotalPoint;
    }

    public void setGameHeight(int gameHeight) {
        this.gameHeight = gameHeight;
    }

    /**
     * Resuming only stores the flag; pausing also stops the timer, which leaves lastTimerType at
     * -1.
     */
    public void setGameResume(boolean gameResume) {
        Log.d("CANCEL TIMER", "11");
        this.gameResumed = gameResume;
        if (!gameResume) {
            stopTimer(-1);
        }

    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public void setIfMeSendCardPassed(boolean ifMeSendCardPassed) {
        this.ifMeSendCardPassed = ifMeSendCardPassed;
    }

    public void setJackOfDiamondsEnable(boolean jackOfDiamondsEnabled) {
        this.jackOfDiamondsEnabled = jackOfDiamondsEnabled;
    }

    public void setMyTurn(int myTurn) {
        this.myTurn = myTurn;
    }

    public void setOwnTotalPoint(int ownTotalPoint) {
        this.ownTotalPoint = ownTotalPoint;
    }

    public void setPlayers(ArrayList<PlayerState> players) {
        this.players = players;
    }

    public void setRelativeTurn(int relativeTurn) {
        this.relativeTurn = relativeTurn;
    }

    public void setSecondCompTotalPoint(int secondCompTotalPoint) {
        this.secondCompTotalPoint = secondCompTotalPoint;
    }

    public void setThirdCompTotalPoint(int thirdCompTotalPoint) {
        this.thirdCompTotalPoint = thirdCompTotalPoint;
    }

    public void setTrumpSelected(boolean trumpSelected) {
        this.trumpSelected = trumpSelected;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public abstract ArrayList<ScoreLine> getScores();

    public void removeAllCardViews() {
        removeAllViews();
    }

    /**
     * Marks every current-trick card (type 1) as type 2, so counts and getDropCards stop seeing
     * it, then slides those cards off: 0 down by the screen height, 1 left by the screen width, 2
     * up by the app's short side, 3 right by the screen width. Any other direction still retypes
     * the cards but starts no animation.
     */
    public void moveDroppedCards(int direction) {
        ArrayList<CardView> droppedCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardView) {
                final CardView iskambil = (CardView) getChildAt(i);
                if (iskambil.getCardType() == 1) { //is drop card
                    iskambil.setCardType(2); //just disable drop view
                    droppedCards.add(iskambil);
                }
            }
        }

        switch (direction) {
            case 0 ->
                    GameAnimations.slideOutVertically(droppedCards, App.displayMetrics.heightPixels, this, 150, 40);
            case 1 ->
                    GameAnimations.slideOutHorizontally(droppedCards, -App.displayMetrics.widthPixels, this, 150, 40);
            case 2 ->
                    GameAnimations.slideOutVertically(droppedCards, -((App) game.getApplication()).getShortSide(), this, 150, 40);
            case 3 ->
                    GameAnimations.slideOutHorizontally(droppedCards, App.displayMetrics.widthPixels, this, 150, 40);
        }
    }

    /**
     * Zeroes the four totals, stops the timer through setGameResume(false), clears the shared
     * timer, lets the subclass reset its round, removes all views, then zeroes the hand count and
     * refreshes its label. resetRound runs before the views are removed, so a subclass can still
     * reach them there.
     */
    public void resetGame() {
        firstCompTotalPoint = 0;
        ownTotalPoint = 0;
        secondCompTotalPoint = 0;
        thirdCompTotalPoint = 0;
        setGameResume(false);
        turnTimer = null;
        resetRound();
        removeAllCardViews();
        handCount = 0;
        game.updateHandCountText();
    }

    /**
     * Calls refreshState on each clickable hand card (type 0).
     */
    public void refreshNotDropCards() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClickableCardView) {
                final ClickableCardView iskambil = (ClickableCardView) getChildAt(i);
                if (iskambil.getCardType() == 0) {
                    iskambil.refreshState();
                }
            }
        }
    }

    /**
     * Higher number first; used by sortCardsBySuit.
     */
    public static class DescendingNumberComparator implements Comparator<IskambilModel> {

        @Override
        public int compare(IskambilModel iskambil1, IskambilModel iskambil2) {
            return iskambil2.number - iskambil1.number;
        }
    }

    /**
     * Ascending by turn.
     */
    public static class TurnComparator implements Comparator<BaseUserModel> {

        @Override
        public int compare(BaseUserModel player1, BaseUserModel player2) {
            return player1.getTurn() - player2.getTurn();
        }
    }

    /**
     * Ascending by score, lowest first.
     */
    public static class ScoreComparator implements Comparator<BaseUserModel> {

        @Override
        public int compare(BaseUserModel player1, BaseUserModel player2) {
            return player1.getScore() - player2.getScore();
        }
    }

    /**
     * Descending by XP, highest first.
     */
    public static class XpDescendingComparator implements Comparator<BaseUserModel> {
        @Override
        public int compare(BaseUserModel user1, BaseUserModel user2) {
            return user2.getXP() - user1.getXP();
        }
    }
}
