package app.ui.balloon;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cardgame.strategy.DropResolver;

import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fenvenor.heartsonline.ui.game.GameAnimations;
import com.fenvenor.heartsonline.ui.game.PlayerState;

/**
 * A card of the local hand, laid in a row along the bottom of the table. Card type 0 is in the
 * hand, -2 may be picked for the pass and -1 is picked; a click picks or puts back while passing,
 * and in play it plays the card when it is this seat's turn and DropResolver allows the card.
 * A new card takes no clicks until the game opens it for the pass or for play.
 */
public class ClickableCardView extends CardView implements View.OnClickListener {

    private PlayerState player;
    private int handIndex;

    /**
     * With dealt set the card slides up from below the table, as in a deal; otherwise it is laid
     * straight into its place.
     */
    public ClickableCardView(Context context, BaseGameView gameScreen, IskambilModel m, int index, int handIndex,
                             int pos, PlayerState player, boolean dealt) {
        super(context, gameScreen, m, index, pos, dealt);
        this.player = player;
        this.handIndex = handIndex;
        init(context);
        if (dealt) {
            setTranslationY(height);
            animate().translationY(0).setDuration(300).setStartDelay(handIndex * 40L);
        }
    }

    @Override
    public void shrink() {
        updateLayout();
    }

    // Cards overlap so the whole hand fits the table's width, centred; a picked card stands higher.
    private void updateLayout() {
        int count = Math.max(player.getHand().size(), 1);
        int step = Math.min(width * 2 / 3, (gameWidth - width - 2 * spacingMedium) / Math.max(count - 1, 1));
        cardLayoutParams = new FrameLayout.LayoutParams(width, height);
        cardLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        cardLayoutParams.leftMargin = (gameWidth - width - step * (count - 1)) / 2 + handIndex * step;
        cardLayoutParams.topMargin = gameHeight - height - spacingSmall - (cardType == -1 ? height / 4 : 0);
        setLayoutParams(cardLayoutParams);
    }

    @Override
    public void onClick(View v) {
        if (!gameScreen.canPlay()) {
            return;
        }
        if (cardType == -2) {
            select();
        } else if (cardType == -1) {
            cardType = -2;
            player.removeDroppedCard(model);
            updateLayout();
        } else if (cardType == 0) {
            if (gameScreen.getRelativeTurn() != 0 || gameScreen.getDropCardsCount() >= 4
                    || !DropResolver.canPlay(gameScreen.getDropCards(), model, player.getHand(), gameScreen.getAllDroppedCards())) {
                return;
            }
            // A move made by hand ends a run of timed-out turns.
            gameScreen.setAutoDropCount(0);
            play();
        }
    }

    /**
     * Picks the card for the pass; at most three cards are picked.
     */
    public void select() {
        if (player.getDroppedCards().size() >= 3) {
            return;
        }
        cardType = -1;
        player.addDroppedCard(model);
        updateLayout();
    }

    /**
     * Takes the card out of the hand and moves it to this seat's place in the trick; the seat
     * then drops it.
     */
    public void play() {
        setOnClickListener(null);
        gameScreen.stopTimer(-1);
        player.playCard(model);
        resetFilter();
        GameAnimations.animateMoveRotateScale(this, gameWidth / 2 - width / 2, gameHeight / 2 - height / 8, 0, 0.8f,
                cardLayoutParams, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.dropCard(ClickableCardView.this);
            }
        }, 400);
    }

    /**
     * Back to a plain card of the hand, in its place among the cards still held, that a click
     * plays; the game does this for the cards in hand when play starts and at each turn of the seat.
     */
    public void resetState() {
        resetFilter();
        refreshState();
        setOnClickListener(this);
    }

    public void refreshState() {
        int i = player.getHand().indexOf(model);
        if (i >= 0) {
            handIndex = i;
        }
        updateImage();
        updateLayout();
    }
}
