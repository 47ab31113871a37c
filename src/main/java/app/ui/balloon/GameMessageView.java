/*
 * Overlays speech bubbles on a game view for four sides, each bubble showing either an emoji image
 * or a bid text. The constructor inflates the views, hides the four side containers and adds
 * itself to the game view with margins sized from the game width and the screen density.
 * showEmoji() and showBid() use the same side codes (0 bottom, 1 left, 2 top, 3 right). Each hides
 * the other kind of content, shows one side's container and passes it to fadeOutView(), which
 * hides that container again about three seconds later.
 */
package app.ui.balloon;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fuzzymobilegames.heartsonline.R;

public class GameMessageView extends LinearLayout {

    /**
     * Only the *Arrow views are faded and hidden; the emoji and bid views are only switched
     * between VISIBLE and GONE.
     */
    private ImageView topEmoji;
    private ImageView bottomEmoji;
    private ImageView leftEmoji;
    private ImageView rightEmoji;

    private TextView leftBid;
    private TextView rightBid;
    private TextView topBid;
    private TextView bottomBid;

    private Context context;

    private LinearLayout topArrow;
    private LinearLayout bottomArrow;
    private LinearLayout leftArrow;
    private LinearLayout rightArrow;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * Host this view adds itself to; its game width also sizes the bottom margin.
     */
    private BaseGameView gameView;


    public GameMessageView(Context context, BaseGameView gView) {
        super(context);
        this.context = context;
        this.gameView = gView;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate() attaches the layout here and returns this view, so the
        // lookups below search this view's own children.
        View v = inflater.inflate(R.layout.message_layout, this);

        topArrow = v.findViewById(R.id.topArrowImg);
        bottomArrow = v.findViewById(R.id.bottomArrowImg);
        leftArrow = v.findViewById(R.id.leftArrowImg);
        rightArrow = v.findViewById(R.id.rightArrowImg);

        topEmoji = v.findViewById(R.id.topEmojiImg);
        bottomEmoji = v.findViewById(R.id.bottomEmojiImg);
        leftEmoji = v.findViewById(R.id.leftEmojiImg);
        rightEmoji = v.findViewById(R.id.rightEmojiImg);

        leftBid = v.findViewById(R.id.leftBidTV);
        rightBid = v.findViewById(R.id.rightBidTV);
        topBid = v.findViewById(R.id.topBidTV);
        bottomBid = v.findViewById(R.id.bottomBidTV);

        // Containers start invisible, so nothing shows until showEmoji() or showBid() is called.
        rightArrow.setVisibility(INVISIBLE);
        leftArrow.setVisibility(INVISIBLE);
        topArrow.setVisibility(INVISIBLE);
        bottomArrow.setVisibility(INVISIBLE);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Calculation for bottom margin in terms of card width
        float bottomMarginCoefficient = 0.87f;
        // Different bottom margin coefficient for bigger screen sizes(example tablets)
        if (App.tabletLayout) bottomMarginCoefficient = 0.77f;

        float cardRatio = 1.5f;
        int gameViewWidth = gameView.getGameWidth();
        // For a phone game width of 1400 px: 1400 × 0.87 / 7 = 174, then 174 × 1.5 = 261, plus 3
        // dp (9 px at density 3), gives a 270 px margin. A tablet's 0.77 gives 154, 231 and 240
        // px.
        int bottomMargin = (int) (gameViewWidth * bottomMarginCoefficient / 7.0f);
        int bottomMarginInDensity = (int) (bottomMargin * cardRatio + 3 * App.displayMetrics.density);

        layoutParams.bottomMargin = bottomMarginInDensity;
        // Side and top margins are fixed dp values converted to pixels; 155 dp is 465 px at
        // density 3.
        layoutParams.leftMargin = (int) (155 * App.displayMetrics.density);
        layoutParams.rightMargin = (int) (155 * App.displayMetrics.density);
        layoutParams.topMargin = (int) (60 * App.displayMetrics.density);


        gameView.addView(this, layoutParams);
    }

    /**
     * Waits 2.5 s, fades over 0.5 s, then hides the view and restores alpha to 1. Restoring alpha
     * lets the next display appear without resetting it first. A fade cancelled by a newer one
     * leaves the view shown.
     */
    public void fadeOutView(final View v) {
        v.animate().alpha(0f).setDuration(500).setStartDelay(2500).setListener(new Animator.AnimatorListener() {
            // Each fade call creates its own listener, so this flag records only that fade's
            // cancellation and starts false for every new fade.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled fade also reaches this method, because Animator reports
                // onAnimationCancel before onAnimationEnd; the flag keeps such a fade from hiding
                // the view.
                if (!canceled) {
                    v.setVisibility(INVISIBLE);
                    v.setAlpha(1.0f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * res is the image resource id set on that side's emoji view. A pos outside 0 to 3 shows
     * nothing and only hides the bid texts.
     */
    public void showEmoji(int pos, int res) {

        // Bid texts are hidden on all four sides, including sides whose container is still visible
        // from an earlier showBid().
        topBid.setVisibility(GONE);
        bottomBid.setVisibility(GONE);
        leftBid.setVisibility(GONE);
        rightBid.setVisibility(GONE);

        switch (pos) {
            case 0:
                // Alpha and visibility are set again because an earlier fade on this arrow may
                // still be running or may have left it invisible. Starting a new animate() here
                // cancels that fade, whose cancelled end leaves the arrow shown.
                bottomArrow.setAlpha(1.0f);
                bottomArrow.setVisibility(VISIBLE);
                bottomEmoji.setVisibility(VISIBLE);
                // The image is set before the fade is scheduled, so the new emoji shows for the
                // whole 2.5 s delay.
                bottomEmoji.setImageResource(res);

                fadeOutView(bottomArrow);
                break;
            case 1:
                leftArrow.setAlpha(1.0f);
                leftArrow.setVisibility(VISIBLE);
                leftEmoji.setVisibility(VISIBLE);
                leftEmoji.setImageResource(res);
                fadeOutView(leftArrow);

                break;
            case 2:
                topArrow.setAlpha(1.0f);
                topArrow.setVisibility(VISIBLE);
                topEmoji.setVisibility(VISIBLE);
                topEmoji.setImageResource(res);
                fadeOutView(topArrow);
                break;
            case 3:
                rightArrow.setAlpha(1.0f);
                rightArrow.setVisibility(VISIBLE);
                rightEmoji.setVisibility(VISIBLE);
                rightEmoji.setImageResource(res);
                fadeOutView(rightArrow);
                break;
        }
    }

    /**
     * Uses the same side codes as showEmoji(). Emoji images are hidden on all four sides and msg
     * appears on one.
     */
    public void showBid(int pos, String msg) {

        topEmoji.setVisibility(GONE);
        bottomEmoji.setVisibility(GONE);
        leftEmoji.setVisibility(GONE);
        rightEmoji.setVisibility(GONE);

        //bottom 0 , left 1, up 2 , right 3
        switch (pos) {
            case 0:
                bottomBid.setVisibility(VISIBLE);
                bottomArrow.setAlpha(1.0f);
                bottomArrow.setVisibility(VISIBLE);
                // Concatenating with "" turns a null msg into the text "null" instead of passing
                // null to setText().
                bottomBid.setText("" + msg);
                fadeOutView(bottomArrow);
                break;
            case 1:
                leftBid.setVisibility(VISIBLE);
                leftArrow.setAlpha(1.0f);
                leftArrow.setVisibility(VISIBLE);
                leftBid.setText("" + msg);
                fadeOutView(leftArrow);
                break;
            case 2:
                topBid.setVisibility(VISIBLE);
                topArrow.setAlpha(1.0f);
                topArrow.setVisibility(VISIBLE);
                topBid.setText("" + msg);
                fadeOutView(topArrow);
                break;
            case 3:
                rightBid.setVisibility(VISIBLE);
                rightArrow.setAlpha(1.0f);
                rightArrow.setVisibility(VISIBLE);
                rightBid.setText("" + msg);
                fadeOutView(rightArrow);
                break;
        }
    }

}
