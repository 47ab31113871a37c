package hearts.online;

import app.ui.balloon.CardPassing;
import app.ui.balloon.CardView;
import app.ui.balloon.ClickableCardView;
import app.ui.balloon.HandDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.util.NetworkUtil;

import cardgame.strategy.CardStrategy;
import cardgame.strategy.DropResolver;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fenvenor.heartsonline.ui.game.PlayerState;
import com.fenvenor.heartsonline.ui.game.ScoreLine;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.dialog.RankingDialog;

import scoring.DropResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Main Hearts Game Controller - Handles the core game logic for Hearts
 */
public class OnlineHeartsGame extends BaseGameView {

    /**
     * Pass direction for the current hand; 0 when no direction has been set
     */
    private int passDirection = 0;

    /**
     * Hands in a game, from the room's properties; the game ends when handCount reaches it.
     */
    public int maxHandCount;

    /**
     * Scratch list reused by validateCards; cleared and refilled there, so it holds the four hands
     * only until the next validation.
     */
    ArrayList<IskambilModel> allCards = new ArrayList<>();
    // Card Passing User Interface
    private CardPassing passingPanel;

    /**
     * Card Passing Listener Handles the card passing confirmation
     */

    // Listener for when player confirms card passing
    private CardPassing.CardPassingListener cardPassingListener = new CardPassing.CardPassingListener() {

        @Override
        public void onConfirm(int turn, boolean confirm) {
            // Any exception here is printed and swallowed, so a failed confirm leaves the passing
            // UI open rather than crashing.
            try {
                // Verify player selected exactly 3 cards
                if (players.get(0).getDroppedCards().size() == 3) {
                    // The -1 type stops the running turn timer so its onFinish cannot auto-pass a
                    // second time after this confirm.
                    stopTimer(-1);
                    // A manual confirm (confirm == false) resets the idle auto-drop counter; the
                    // timer's auto-pass calls with true and keeps counting.
                    if (!confirm) {
                        setAutoDropCount(0);
                    }

                    // Set before onCardsReceived so the passing timer's expiry branch sees the
                    // pass as already sent and does nothing.
                    ifMeSendCardPassed = true;

                    passingPanel.stop();
                    passingPanel.hide();

                    // Process the passed cards
                    onCardsReceived(0, players.get(0).getDroppedCards(), true);
                    // Stop further card clicks
                    disableCardClicks();
                } else {
                    BaseActivity.showToast(game, context.getString(R.string.selecteCardWarning), Toast.LENGTH_LONG);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Dialog dialog;
    private boolean dialogDismissed = false;

    private HandDialog.HandDialogListener dialogListener = new HandDialog.HandDialogListener() {

        @Override
        public void onDone() {
            // Guard makes onDone idempotent: it runs both from the dialog and from the 3-second
            // auto-dismiss, and only the first call flips the flag.
            if (!dialogDismissed) {

                dialogDismissed = true;
            }
        }
    };

    /**
     * Constructor for Hearts Game View
     *
     * @param context Application context
     */
    public OnlineHeartsGame(Context context) {
        super(context);
        // The context must be an ACGame; any other Context throws ClassCastException here.
        game = ((ACGame) context);
        clearJackOfDiamondsEnabled();
    }

    /**
     * Checks if the game should end based on hand count
     *
     * @return true if game over, false otherwise
     */

    private boolean checkGameOver() {
        // Equality check, so handCount must step by exactly one per hand; skipping past
        // maxHandCount would never end the game.
        if (handCount == maxHandCount) {
            // Track game end for analytics
            Tracker mTracker = App.getAnalyticsTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Play").setAction("Online Hearts Oyun Sayısı")
                    .setLabel("Oyun Bitiş Sayısı").build());
            App.logWarning("ONLINE HEARTS", "checkGameOver");
            setGameResume(false);

            game.clearScoreTable();

            // Game-end reset uses 10 where a hand-end reset uses 5.
            game.resetRound(true, 10);
            // Determine the winner (player with lowest score)
            int winnerPosition = game.toAbsoluteTurn(getWinnerTurn());

            // Sort players
            ArrayList<BaseUserModel> sortedPlayers = new ArrayList<>();
            sortedPlayers.addAll(game.getPlayers());
            try {
                // Sorting by XP first fixes the order that ties keep in the later stable sort by
                // score.
                Collections.sort(sortedPlayers, new XpDescendingComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Assign scores to players
            for (int i = 0; i < sortedPlayers.size(); i++) {
                BaseUserModel user = sortedPlayers.get(i);

                // Totals are held per relative seat (0 = this device), so each absolute user's
                // turn is mapped back before picking a total.
                switch (game.toRelativeTurn(user.getTurn())) {
                    case 0:
                        user.setScore(ownTotalPoint);
                        break;
                    case 1:
                        user.setScore(firstCompTotalPoint);
                        break;
                    case 2:
                        user.setScore(secondCompTotalPoint);
                        break;
                    case 3:
                        user.setScore(thirdCompTotalPoint);
                        break;
                }
            }
            try {
                // Ascending by score after this sort; lowest score gets game order 0, which
                // getPlacePoints rewards most.
                Collections.sort(sortedPlayers, new ScoreComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Record final game order
            for (int i = 0; i < sortedPlayers.size(); i++) {
                sortedPlayers.get(i).setGameOrder(i);
            }
            try {
                // Re-sorted by turn so the list can be indexed by absolute turn, as the next line
                // does with toAbsoluteTurn(0).
                Collections.sort(sortedPlayers, new TurnComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calculate points earned based on placement

            int gainedPlace = getPlacePoints(sortedPlayers.get(game.toAbsoluteTurn(0)).getGameOrder());
            int myPosition = game.toAbsoluteTurn(0);

            // resetGame runs after winner, placement and own position are captured, since those
            // read totals that resetGame may clear.
            resetGame();
            // Show game over message
            game.showGameToast(context.getString(R.string.gameOver));
            game.showCenterLoading(context.getString(R.string.startingNewGame));

            // Show ranking after delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dgRanking = new RankingDialog(game, sortedPlayers, winnerPosition, gainedPlace,
                                game.getRoom().getProperties().isTournament(), myPosition);
                        dgRanking.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

            // Start countdown for new game if room is full
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The countdown starts only if the room is still full after the 7-second
                    // pause; otherwise the next game waits.
                    if (game.getMaxPlayers() == game.getRoom().getUsers().size()) {
                        game.showCountDown();
                    }
                }
            }, 7 * 1000);

            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns true when the hand ended, including when the whole game ended, so advanceTurn skips
     * turn handling.
     */
    private boolean checkHandOver() {
        // If all cards have been played (52 cards total)
        if (!handScored && allDroppedCards.size() == 52) {
            // handScored is the "already scored" latch: set true before scoring so a
            // repeated call with 52 cards does nothing until resetRound clears it.
            game.removeRoomCallbacks();
            // Prevent multiple calculations
            handScored = true;

            // Track hand completion for analytics
            Tracker mTracker = App.getAnalyticsTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Play").setAction("Online Hearts El Sayısı")
                    .setLabel("El Bitiş Sayısı").build());
            App.logWarning("ONLINE HEARTS", "checkHandOver");
            stopTimer(-1);

            // Stop all game timers
            game.stopCircleProgress(0);
            game.stopCircleProgress(1);
            game.stopCircleProgress(2);
            game.stopCircleProgress(3);
            // Calculate points from hearts
            int heartCountFirst = players.get(0).getExtraPoints();
            int heartCountSecond = players.get(1).getExtraPoints();
            int heartCountThird = players.get(2).getExtraPoints();
            int heartCountFourth = players.get(3).getExtraPoints();
            int pointCountFirst = players.get(0).getScore();
            int pointCountSecond = players.get(1).getScore();
            int pointCountThird = players.get(2).getScore();
            int pointCountFourth = players.get(3).getScore();

            // Grant achievements based on performance
            if (heartCountFirst < 6)
                game.incrementAchievement(10);

            if (heartCountFirst < 3)
                game.incrementAchievement(12);

            if (heartCountFirst == 0)
                game.incrementAchievement(13);

            // Transfer points based on who shot the moon
            if (heartCountFirst == 26) {
                // Own player shot the moon
                firstCompTotalPoint += (26 + pointCountSecond);
                secondCompTotalPoint += (26 + pointCountThird);
                thirdCompTotalPoint += (26 + pointCountFourth);
                ownTotalPoint += (pointCountFirst - heartCountFirst);
                game.incrementAchievement(11);
            } else if (heartCountSecond == 26) {
                // First opponent shot the moon
                ownTotalPoint += (26 + pointCountFirst);
                secondCompTotalPoint += (26 + pointCountThird);
                thirdCompTotalPoint += (26 + pointCountFourth);
                firstCompTotalPoint += (pointCountSecond - heartCountSecond);
            } else if (heartCountThird == 26) {
                // Second opponent shot the moon
                ownTotalPoint += (26 + pointCountFirst);
                firstCompTotalPoint += (26 + pointCountSecond);
                thirdCompTotalPoint += (26 + pointCountFourth);
                secondCompTotalPoint += (pointCountThird - heartCountThird);
            } else if (heartCountFourth == 26) {
                // Third opponent shot the moon
                ownTotalPoint += (26 + pointCountFirst);
                firstCompTotalPoint += (26 + pointCountSecond);
                secondCompTotalPoint += (26 + pointCountThird);
                thirdCompTotalPoint += (pointCountFourth - heartCountFourth);
            } else {
                // Normal scoring - just add points for this hand
                ownTotalPoint += players.get(0).getScore();
                firstCompTotalPoint += players.get(1).getScore();
                secondCompTotalPoint += players.get(2).getScore();
                thirdCompTotalPoint += players.get(3).getScore();
            }
            // Update score display
            game.updateScoreTable();
            // Check if game is over
            if (checkGameOver()) {
                return true;
            }
            // Reset round for next hand
            game.resetRound(false, 5);
            // Show new hand notification
            game.showGameToast(context.getString(R.string.startingNewHand));
            game.showCenterLoading(context.getString(R.string.startingNewHand));

            // Start countdown for next hand if room is full
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next hand's countdown starts only if the room is still full after 2
                    // seconds.
                    if (game.getMaxPlayers() == game.getRoom().getUsers().size()) {
                        game.showCountDown();
                    }
                }
            }, 2 * 1000);
            try {
                removeAllCardViews();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
    /**
     * Counts seats whose passState is still 0; onCardsReceived sets passState 1 once a seat has
     * passed, so a result of 0 means every seat has passed.
     */
    private int countPlayersYetToPass() {
        int count = 0;
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getPassState() == 0)
                count++;
        }
        return count;
    }
    /**
     * Starts a player's turn Handles different turn phases (pass cards, play cards)
     */
    final void startTurn() {
        // Check if all cards have been passed
        if (completeCardExchange()) {
            // The exchange schedules its own hand dialog and calls validateCards, which starts
            // play, so no passing UI is opened here.
            cardPassed = true;

            game.hideCenterProgress();

            return;
        }

        // If it's the human player's turn
        if (getRelativeTurn() == 0) {
            // Mark cards that can be played
            markPlayableCards();
            try {
                game.hideCenterProgress();
                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                    game.playYourTurnSound();
                }

                // Start card passing timer for the player
                onTurnChanged(3, timerDurationMs);
                game.showGameToast("Your Turn!");

                // Notify other players that player is selecting cards
                game.sendInfoMessage(0, playerNames.get(0) + " is choosing the cards...", 13);

                // Show card passing UI
                passingPanel = new CardPassing(game, cardPassingListener, this);
                passingPanel.start(passDirection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            App.logWarning("Hearts", "startCircleProgressBar location2");
            // Start timer for opponent's turn
            game.startCircleProgress(getRelativeTurn());

            // Show loading message for card passing
            game.showCenterLoading(playerNames.get(getRelativeTurn()) + " is choosing the cards...");
        }
    }

    /**
     * Clears all card views from the UI
     */
    private void clearCardViews() {
        // Index j only moves past views that are kept, because removing a view shifts later
        // children down; childCount is read once as the upper bound on steps.
        int childCount = this.getChildCount();
        int j = 0;
        for (int i = 0; i < childCount; i++) {
            // Keep removing cards until no card views remain
            if (this.getChildAt(j) instanceof ClickableCardView)
                removeView(this.getChildAt(j));
            else
                j++;
        }
    }

    /**
     * Marks cards that can be played based on game rules
     */
    private void markPlayableCards() {
        // For each card view in the UI
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof ClickableCardView) {
                ClickableCardView cardView = ((ClickableCardView) getChildAt(i));
                // If card is normal
                if (cardView.getCardType() == 0) {
                    cardView.setCardType(-2);
                    cardView.setOnClickListener(cardView);
                }
            }
        }
    }

    /**
     * Disables clicking on all card views
     */
    private void disableCardClicks() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof ClickableCardView) {
                ((ClickableCardView) getChildAt(i)).setOnClickListener(null);
            }
        }
    }

    /**
     * Adds a trick's result to a seat and updates its displayed score
     */
    private void applyCardResult(int seat, int score, int dropCount) {
        players.get(seat).addScore(score);
        players.get(seat).addBonus(dropCount);
        game.setPlayerScore(seat, players.get(seat).getScore());
    }

    /**
     * Returns the relative turn with the highest total score
     */
    private int getBottomTurn() {
        // Ties keep the earlier seat, because the comparison is strict; seat 0 wins all ties.
        int highest = ownTotalPoint;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(firstCompTotalPoint);
        list.add(secondCompTotalPoint);
        list.add(thirdCompTotalPoint);
        int turn = 0;
        for (int i = 0; i < list.size(); i++) {
            if (highest < list.get(i)) {
                highest = list.get(i);
                turn = i + 1;
            }
        }
        return turn;
    }

    /**
     * Returns the relative turn with the lowest total score
     */
    private int getWinnerTurn() {
        // Ties keep the earlier seat, because the comparison is strict; seat 0 wins ties for the
        // win.
        int lowest = ownTotalPoint;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(firstCompTotalPoint);
        list.add(secondCompTotalPoint);
        list.add(thirdCompTotalPoint);
        int turn = 0;
        for (int i = 0; i < list.size(); i++) {
            if (lowest > list.get(i)) {
                lowest = list.get(i);
                turn = i + 1;
            }
        }
        return turn;
    }

    /**
     * Moves play to the current turn unless the hand is over
     */
    final void advanceTurn() {
        // Check if hand is over before advancing
        if (!checkHandOver()) {
            // Rotate the spotlight to show current player
            game.setActiveProfile(getRelativeTurn());

            // If it's the human player's turn
            if (getRelativeTurn() == 0) {
                // Room callbacks are removed before this device takes its turn.
                game.removeRoomCallbacks();
                // Reset UI for player's turn
                resetNotDropCards();
                // Play sound after a delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked after the 750 ms delay, because the turn may have moved on by
                        // then.
                        if (getRelativeTurn() != 0)
                            return;
                        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                            game.playYourTurnSound();
                    }
                }, 750);
                // Mark the cards that can't be dropped
                setCanNotDropCardsColor(players.get(0).getHand());
                // Start timer for player's turn
                onTurnChanged(0, timerDurationMs);
                App.logWarning("ONLINE HEARTS", "el sırası bende");
                game.showGameToast("Your Turn!");
            } else {
                // Start timer for opponent's turn
                game.startCircleProgress(getRelativeTurn());
            }
        }
    }

    /**
     * Completes the card passing phase
     * Moves passed cards to appropriate players and starts the game

     */

    // Transfers cards between players and starts the game
    private boolean completeCardExchange() {
        // If all players have passed cards
        if (countPlayersYetToPass() == 0) {
            // Move passed cards from one player to another
            for (int i = 0; i < players.size(); i++) {
                PlayerState player = players.get(i);
                // getPassTarget holds the seat this player's passed cards go to.
                int selectedPlayer = players.get(i).getPassTarget();
                PlayerState receiver = players.get(selectedPlayer);

                // Remove cards that were passed
                for (int j = 0; j < receiver.getDroppedCards().size(); j++) {
                    receiver.removeCardFromHand(receiver.getDroppedCards().get(j));
                }

                // Add received cards to the player's hand
                for (int j = 0; j < player.getDroppedCards().size(); j++) {
                    receiver.addInitialCard(player.getDroppedCards().get(j));

                }
                // Update suit counts for the player
                receiver.recountSuits();

                // If this is the human player, get the passed cards for display
                if (selectedPlayer == 0)
                    players.get(0).setPassedCards(player.getDroppedCards());
            }
            // Clear existing card views
            clearCardViews();

            // Show the player's hand
            players.get(0).showHand(false);

            // Determine who has 2 of Clubs to start the game
            relativeTurn = findTwoOfClubsPlayer();
            game.setActiveProfile(getRelativeTurn());

            // Validate all cards before starting
            validateCards();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Create and show the hand dialog
                        dialog = HandDialog.create(game, players.get(0).getPassedCards(), dialogListener);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dialog closes itself after 3 seconds; onDone also runs, and the flag
                    // keeps it from acting twice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (dialog != null)
                                    dialog.dismiss();
                                if (dialogListener != null)
                                    dialogListener.onDone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 3 * 1000);

                }
            }, 200);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Deals the deck to all four players
     */
    public boolean dealCards() {
        // If no cards available, return false
        if (cards == null)
            return false;

        // Distribute the cards round by round to each player

        for (int i = 0; i < cards.size() / 4; i++) {
            for (int j = 0; j < players.size(); j++) {
                players.get(j).receiveCard(cards.get((i * 4) + j));
            }
        }
        return true;
    }

    /**
     * Creates player objects at the start of the game
     */
    public void createPlayers() {
        // Create the human player
        PlayerState player = new PlayerState(context, this, 0);
        // Create the three other players
        PlayerState player2 = new PlayerState(context, this, 1);
        PlayerState player3 = new PlayerState(context, this, 2);
        PlayerState player4 = new PlayerState(context, this, 3);
        players.add(player);
        players.add(player2);
        players.add(player3);
        players.add(player4);
    }

    /**
     * Resets a player's score
     */
    public void resetSeat(int seat) {
        game.setPlayerScore(seat, 0);
    }

    /**
     * Returns player scores sorted from lowest to highest

     */
    @Override
    public ArrayList<ScoreLine> getScores() {
        // Add each player's score
        ArrayList<ScoreLine> list = new ArrayList<ScoreLine>();
        ScoreLine ownLine = new ScoreLine();
        ownLine.setTotal(ownTotalPoint);
        ownLine.turn = game.toAbsoluteTurn(0);
        list.add(ownLine);

        ScoreLine firstCompLine = new ScoreLine();
        firstCompLine.setTotal(firstCompTotalPoint);
        firstCompLine.turn = game.toAbsoluteTurn(1);
        list.add(firstCompLine);

        ScoreLine secondCompLine = new ScoreLine();
        secondCompLine.setTotal(secondCompTotalPoint);
        secondCompLine.turn = game.toAbsoluteTurn(2);
        list.add(secondCompLine);

        ScoreLine thirdCompLine = new ScoreLine();
        thirdCompLine.setTotal(thirdCompTotalPoint);
        thirdCompLine.turn = game.toAbsoluteTurn(3);
        list.add(thirdCompLine);

     
        try {
            Collections.sort(list, new Comparator<ScoreLine>() {
                @Override
                public int compare(final ScoreLine object1, final ScoreLine object2) {
                    // Difference comparator; fine for game scores but it would overflow on extreme
                    // values.
                    return object1.getTotal() - object2.getTotal();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Checks the dealt cards and starts play
     * Reports wrong card counts and duplicate cards
     */
    protected void validateCards() {
        // Checks only report to Crashlytics; play starts through advanceTurn even when counts or
        // duplicates are wrong.
        trumpSelected = true;
        resetNotDropCards();

        // Check if each player has 13 cards
        if (players.get(0).getHand().size() != 13
                || players.get(1).getHand().size() != 13
                || players.get(2).getHand().size() != 13
                || players.get(3).getHand().size() != 13)
            FirebaseCrashlytics.getInstance()
                    .recordException(new IllegalArgumentException("Hearts kullanıcı hagıt sayısı yanlıs "
                            + " first=" + players.get(0).getHand().size() + " second=" + players.get(1).getHand().size()
                            + " third=" + players.get(2).getHand().size() + " roomtoken="
                            + game.getRoom().getRoomToken()));

        // Combine all player's cards
        allCards.clear();
        allCards.addAll(players.get(0).getHand());
        allCards.addAll(players.get(1).getHand());
        allCards.addAll(players.get(2).getHand());
        allCards.addAll(players.get(3).getHand());

        // Check if all 52 cards exist
        if (allCards.size() != 52)
            FirebaseCrashlytics.getInstance()
                    .recordException(new IllegalArgumentException(
                            "allCards size=" + allCards.size() + " roomtoken=" + game.getRoom().getRoomToken()));

        // Check for duplicate cards
        allCards.clear();
        allCards.addAll(players.get(0).getHand());
        allCards.addAll(players.get(1).getHand());
        allCards.addAll(players.get(2).getHand());
        allCards.addAll(players.get(3).getHand());

        // Pairwise O(n^2) duplicate scan over at most 52 cards; each duplicate pair is reported
        // separately.
        for (int i = 0; i < allCards.size() - 1; i++) {
            for (int j = i + 1; j < allCards.size(); j++) {
                IskambilModel firstCard = allCards.get(i);
                IskambilModel secondCard = allCards.get(j);

                if (firstCard.number == secondCard.number && firstCard.type == secondCard.type)
                    FirebaseCrashlytics.getInstance()
                            .recordException(new IllegalArgumentException("aynı karttan iki tane var cardPassing="
                                    + cardPassing + " allCards size=" + allCards.size()));
            }
        }

        advanceTurn();
    }

    /**
     * Starts a new hand with the dealt cards
     */
    @Override
    public void onCardsDealt(ArrayList<IskambilModel> dealtCards, int turn) {
        // Track hand start for analytics
        Tracker mTracker = App.getAnalyticsTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Play").setAction("Online Hearts El Sayısı")
                .setLabel("El Sayısı").build());

        Bundle params = new Bundle();
        params.putString("game_type", "solo_spades");

        FirebaseAnalytics.getInstance(game).logEvent("hand_count", params);
        // If first hand, track game start
        if (handCount == 0) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Play").setAction("Online Hearts Oyun Sayısı")
                    .setLabel("Oyun Sayısı").build());

            params.putString("game_type", "solo_spades");

            FirebaseAnalytics.getInstance(game).logEvent("game_count", params);
        }
        // Update game state
        myTurn = turn;
        setGameResume(true);
        // Opening turn rotates with the hand number before the counter goes up; example: handCount
        // 5 gives relative turn 1, then handCount becomes 6.
        relativeTurn = handCount % 4;
        rotateRelativeTurn();
        handCount++;

        // Clear existing cards and players
        removeAllCardViews();
        ensureAnimator();
        resetRound();
        createPlayers();

        // Set up cards for dealing
        cards = copyCardsWithImages(dealtCards);

        dealCards();
        loadPlayerNames();
        rotatePlayers();
        // Determine pass direction based on hand count and passing mode
        if (handCount % 4 != 0) {
            if (cardPassing == PASS_ROTATING) {
                passDirection = handCount % 4;
            } else if (cardPassing == PASS_LEFT) {
                passDirection = 1;
            }
        }
        // If this is a non-passing hand, 2♣ player starts
        if (cardPassing == NO_PASSING || handCount % 4 == 0) {
            relativeTurn = findTwoOfClubsPlayer();
        }

        // Start turn timer for opponents
        if (getRelativeTurn() != 0) {
            App.logWarning("Hearts", "startCircleProgressBar location1");
            game.startCircleProgress(getRelativeTurn());
        }
        // Start first turn after a delay
        new Handler().postDelayed(new TurnStartRunnable(this, getRelativeTurn()), 500);

    }


    /**
     * Called when a player drops a card on the drop zone
     */
    @Override
    public void onCardDropped(CardView card, int turn) {
        // Verify all players are present
        if (players.size() < 4)
            return;
        App.logWarning("ONLINE HEARTS",
                "ben turn " + turn + " type " + card.getIskambilModel().type + " number " + card.getIskambilModel().number);
        clearSelection();
        int index = indexOfChild(card);
        int count = getDropCardsCount();

        // Move card to the end of the card views (so it appears in drop area)
        if (index > 0) {
            removeViewAt(index);
            addView(card, count - 1);
        }
        // If all four players have played, determine the winner
        if (count == 4) {
            DropResult result = DropResolver.resolve(getDropCards(), jackOfDiamondsEnabled);
            relativeTurn = result.seat;
            rotateRelativeTurn();
            applyCardResult(relativeTurn, result.points, result.bonus);
            int winnerSeat = relativeTurn;
            relativeTurn = -1;
            new Handler().postDelayed(new DropResolveRunnable(this, winnerSeat, card, turn, result), 500);

        } else {
            // Send card played notification to other players
            game.sendPlayedCard(card.getIskambilModel(), turn, -1);
            advanceRelativeTurn();
            advanceTurn();

        }
    }

    /**
     * Called when an opponent plays a card
     */
    @Override
    public void onCardMoved(CardView moveCard, int turn) {
        // Verify all players are present
        if (players.size() < 4)
            return;
        App.logWarning("ONLINE HEARTS", "rakip hamlesi turn " + turn + " type " + moveCard.getIskambilModel().type + " number " + moveCard.getIskambilModel().number);
        // Stop opponent's turn timer
        game.stopCircleProgress(getRelativeTurn());

        int index = indexOfChild(moveCard);
        int count = getDropCardsCount();
        // Move card to drop area
        if (index > 0) {
            removeViewAt(index);
            addView(moveCard, count - 1);
        }
        // If all four players have played, determine the winner
        if (count == 4) {
            DropResult result = DropResolver.resolve(getDropCards(), jackOfDiamondsEnabled);
            relativeTurn = result.seat;
            rotateRelativeTurn();
            int winnerSeat = relativeTurn;
            applyCardResult(winnerSeat, result.points, result.bonus);
            relativeTurn = -1;
            new Handler().postDelayed(new OpponentMoveRunnable(this, winnerSeat), 500);
        } else {
            advanceRelativeTurn();
            advanceTurn();
            // The network message queue moves on at once unless a trick is being resolved; the
            // delayed runnable then releases it.
            game.onMessageProcessed();
        }
    }

    /**
     * Resets game state for a new round/hand
     */
    @Override
    public void resetRound() {
        try {
            for (int i = 0; i < 4; i++) {
                resetSeat(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogDismissed = false;
        passDirection = 0;
        cardPassed = false;
        ifMeSendCardPassed = false;
        trumpSelected = false;
        stopTimer(-1);
        handScored = false;
        // Nulling the timer makes onTurnChanged build a new one with the next hand's duration.
        turnTimer = null;
        secondsLeft = 0;
        lastTimerType = 0;
        roundCount = 0;
        if (cards != null)
            cards.clear();
        else
            cards = new ArrayList<IskambilModel>();

        if (allDroppedCards != null)
            allDroppedCards.clear();
        else
            allDroppedCards = new ArrayList<>();
        if (players != null) {
            players.clear();
        } else {
            players = new ArrayList<>();
        }
        setAutoDropCount(0);

    }
    /**
     * Called when a player's turn changes to start/stop timers
     */
    @Override
    public void onTurnChanged(final int timerType, int maxTime) {
        // lastTimerType is what onFinish checks, so a later call changes what the running timer
        // does on expiry.
        lastTimerType = timerType;
        // Passing -1 stops the timer and returns before a new one starts.
        this.stopTimer(timerType);
        game.startCircleProgress(0);
        // Don't start a new timer if this is a stop operation
        if (lastTimerType == -1)
            return;
        // Create timer if it doesn't exist
        if (turnTimer == null) {
            // The timer is built only once per round, so a later maxTime is ignored until
            // resetRound nulls it.
            turnTimer = new CountDownTimer(maxTime, 1000) {
                @Override
                public void onFinish() {
                    // Handle timer expiration based on timer type
                    if (game != null && !game.isFinishing() && gameResumed) {
                        if (NetworkUtil.isOnline(context) == false) {
                            BaseActivity.showToast(context, context.getString(R.string.checkConnection), Toast.LENGTH_LONG);
                            return;
                        }
                        if (!canPlay()) {
                            return;
                        }
                        // When the play timer expires
                        if (lastTimerType == 0) {
                            // Auto-play a card for the player if their turn

                            if (!gameResumed || getRelativeTurn() != 0 || players.get(0).getHand() == null || players.get(0).getHand().size() == 0) {
                                Log.d("CANCEL TIMER", "0");
                                stopTimer(-1);
                                return;
                            } else {
                                int playIndex = CardStrategy.pickBestPlay(getRelativeTurn(), getDropCards(), players.get(0).getHand(),
                                        getAllDroppedCards(), getPlayers(), jackOfDiamondsEnabled);
                                CardView playCard = null;
                                // A negative index from the strategy falls back to any legal card.
                                if (playIndex > -1)
                                    playCard = players.get(0).getCardView(playIndex);
                                else
                                    playCard = players.get(0).getCardView(CardStrategy.pickPlayableIndex(getDropCards(), players.get(0).getHand(), getAllDroppedCards()));


                                if (playCard != null && playCard instanceof ClickableCardView) {
                                    ((ClickableCardView) playCard).play();
                                }

                            }
                            handleIdleTimeout();

                        } else if (lastTimerType == 3) {
                            // When the card passing timer expires
                            if (getRelativeTurn() == 0 && !ifMeSendCardPassed) {
                                ArrayList<IskambilModel> cardPassingList = CardStrategy.selectCardsToPass(
                                        players.get(0).getHand(), players.get(0).getDroppedCards(),
                                        jackOfDiamondsEnabled);
                                players.get(0).setPassedCards(cardPassingList);
                                for (int i = 0; i < cardPassingList.size(); i++) {
                                    IskambilModel card = cardPassingList.get(i);
                                    ClickableCardView cardView = (ClickableCardView) findCardView(card);
                                    // Cards with type -1 are not selected again, so ones already
                                    // picked stay selected.
                                    if (cardView.getCardType() != -1)
                                        cardView.select();
                                }
                                // Auto-pass selected cards
                                if (cardPassingListener != null)
                                    cardPassingListener.onConfirm(passDirection, true);
                                handleIdleTimeout();

                            } else {
                                Log.d("CANCEL TIMER", "9");
                                stopTimer(-1);
                            }
                        }
                    } else {
                        Log.d("CANCEL TIMER", "8");
                        stopTimer(-1);
                    }
                }

                @Override
                public void onTick(long remaining) {
                    // Track remaining seconds and vibrate near the end
                    if (game != null && !game.isFinishing() && gameResumed) {
                        // Whole seconds left; the vibrate cue fires once, at 5 seconds left.
                        secondsLeft = (int) remaining / 1000;
                        if (secondsLeft == 5) {
                            if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                                NetworkUtil.vibrate(context);
                            }
                        }

                    } else {
                        Log.d("CANCEL TIMER", "7");
                        stopTimer(-1);
                    }
                }
            };
        }
        turnTimer.start();

    }
    /**
     * Called when cards are passed to a player
     * Handles turn progression during card passing
     */
    @Override
    public void onCardsReceived(int from, ArrayList<IskambilModel> cards, boolean notify) {
        if (getRelativeTurn() != 0) {
            game.stopCircleProgress(getRelativeTurn());

        }
        // Determine who receives the passed cards based on pass direction
        int seat = 0;
        int assignedCardsCount = 0;
        // Direction 1 passes to the next seat, 2 to the previous, and anything else across.
        // Example: from 3 gives 0, 2 and 1.
        if (passDirection == 1)
            assignedCardsCount = (from + 1) % 4;
        else if (passDirection == 2)
            assignedCardsCount = (4 + (from - 1)) % 4;
        else
            assignedCardsCount = (from + 2) % 4;
        seat = assignedCardsCount;
        // Update player state for the pass
        players.get(from).setDroppedCards(cards);
        players.get(from).setPassState(1);
        players.get(from).setPassTarget(seat);
        // Notify others of card passing
        if (notify) {
            game.sendCardPassing(from, players.get(from).getDroppedCards(), seat);

        }
        // Advance to next player's card passing
        advanceRelativeTurn();
        game.setActiveProfile(getRelativeTurn());
        // startTurn finishes the exchange once every seat has passed; otherwise it opens the next
        // seat's passing turn.
        startTurn();
    }

    /**
     * Returns the points earned for a final game order
     */
    private int getPlacePoints(int gameOrder) {
        // Only first to third place earn points: 10, 4 and 2.
        switch (gameOrder) {
            case 0:
                return 10;
            case 1:
                return 4;
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
