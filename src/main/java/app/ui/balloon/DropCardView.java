/*
 * Card that appears at an opponent's seat, slides toward the middle of the game view, and after
 * 400 ms reports the card as played. Seats 1, 2 and 3 start from the left, top and right edges.
 * The constructor calls init, and init calls shrink, so the whole sequence (shrink to 80%, lay
 * out, animate, delayed callbacks) starts during construction. The view uses the PlayerState
 * callback twice: first playCard with its card, then moveCardToDrop with the view itself.
 */
package app.ui.balloon;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fenvenor.heartsonline.ui.game.GameAnimations;
import com.fenvenor.heartsonline.ui.game.PlayerState;
import com.fenvenor.heartsonline.util.Preferences;

/*
 * Card that moves from a player's seat towards the table and then reports the played card.
 */
public class DropCardView extends CardView {

    private Context context;
    private PlayerState gameCallback;

    public DropCardView(Context context, BaseGameView gScreen, IskambilModel m, int index, int pos,
                     final PlayerState callback) {
        super(context, gScreen, m, index, pos, false);

        gameCallback = callback;
        this.context = context;
        init(context);
    }

    /**
     * Animates one margin toward the middle. For seat 1 with width 120 and gameWidth 1000, extra
     * is 20 and the left margin moves to 500 - 120 + 20 = 400. For seat 2 with height 180 and
     * gameHeight 600, the top margin moves to 300 - 180 + 22 = 142. Any other seat does not move,
     * but the delayed steps below still run.
     */
    private void simulateMove() {
        App.logWarning("ONLINE BATAK", "simulate Animasyonu başlıyor");
        int margin = 0;
        switch (seat) {
            case 1: {
                int extra = width / 6;
                margin = gameWidth / 2 - width + extra;
                GameAnimations.animateLeftMargin(this, margin, cardLayoutParams, 400);
                break;
            }
            case 2: {
                int extra = height / 8;
                margin = gameHeight / 2 - height + extra;

                GameAnimations.animateTopMargin(this, margin, cardLayoutParams, 400);
                break;
            }
            case 3: {
                int extra = width / 6;
                margin = gameWidth / 2 - width + extra;
                GameAnimations.animateRightMargin(this, margin, cardLayoutParams, 400);
                break;
            }
            default:
                break;
        }
        // The sound plays 100 ms into the move when the sound-effect preference is on, which it is
        // by default; the context must be an ACGame, or the cast fails.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
                    ((ACGame)context).playDealSound();
            }
        }, 100);
        // The 400 ms delay matches the margin animation, so the card is reported only once the
        // animation should have finished, and playCard runs before moveCardToDrop.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                gameCallback.playCard(getIskambilModel());
                App.logWarning("ONLINE BATAK", "simulate Animasyonu bitti");
                gameCallback.moveCardToDrop(DropCardView.this, true);
            }
        }, 400);
    }



    /**
     * Builds new params at the current, already shrunk size. For seats 1 and 3 the bottom margin
     * is height / 4 - height / 8, so 45 - 22 = 23 for a height of 180. Any other seat gets only
     * the size and the default gravity.
     */
    private void updateLayout() {
        cardLayoutParams = new FrameLayout.LayoutParams(width, height);

        switch (seat) {
            case 1:
            {
                cardLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                cardLayoutParams.leftMargin = (int)(80 * App.displayMetrics.density);

                int extra = height / 4;
                cardLayoutParams.bottomMargin = extra - height / 8;
            }
            break;

            case 2:
            {
                cardLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                cardLayoutParams.topMargin = (int)(20 * App.displayMetrics.density);
                cardLayoutParams.leftMargin = 0;
            }
            break;

            case 3:
            {
                cardLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                cardLayoutParams.rightMargin = (int)(80 * App.displayMetrics.density);
                int extra = height / 4;
                cardLayoutParams.bottomMargin = extra - height / 8;
            }
            break;
            default:
                break;
        }

        // simulateMove animates this same cardLayoutParams object, so it must be assigned before
        // the move starts.
        setLayoutParams(cardLayoutParams);
    }

    /**
     * Each call multiplies the size by 0.8 again; init calls this once, turning 150 by 225 into
     * 120 by 180, and another call would shrink the card further and start a second move.
     */
    public void shrink() {
        height = (int)(height * 0.8f);
        width = (int)(width * 0.8f);
        updateLayout();
        simulateMove();
    }

}
