/*
 * Shows a centred panel over the game view with one direction arrow for a card-passing round, and
 * reports the player's confirmation through CardPassingListener. start records the position, shows
 * the matching arrow, adds the panel to the game view and fades it in. hide fades it out and
 * removes it from the game view once the fade ends. stop only detaches the button's click handler,
 * so the panel stays visible but taps stop reaching onClick.
 */
package app.ui.balloon;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.NetworkUtil;

import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fuzzymobilegames.heartsonline.R;

public class CardPassing extends LinearLayout implements View.OnClickListener {
    private Context context;
    private FrameLayout.LayoutParams layoutParams;
    private Button changeButton;
    private ImageView leftArrow, rightArrow, topArrow;
    /**
     * Last value given to start; onClick sends it back unchanged to the listener.
     */
    private int position;
    private CardPassingListener listener;
    private BaseGameView gameScreen;

    public CardPassing(Context context, CardPassingListener listener, BaseGameView gScreen) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.gameScreen = gScreen;

        initViews();
    }

    /**
     * Inflating into this view makes the button and arrows its children, so the findViewById calls
     * below find them; start, stop and onClick rely on these fields being set here.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.change_card_layout, this);
        changeButton = findViewById(R.id.changeCardBtn);
        changeButton.setOnClickListener(this);
        leftArrow = findViewById(R.id.leftArrowImg);
        rightArrow = findViewById(R.id.rightArrowImg);
        topArrow = findViewById(R.id.topArrowImg);
        // Built once and reused by every start call, centring the panel in the game view.
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
    }

    public void hide() {
        // The panel is removed only in onAnimationEnd, about 500 ms after this call, so it stays
        // attached and clickable until then.
        animate().alpha(0.0f).setDuration(500).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gameScreen.removeView(CardPassing.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    public void stop() {
        changeButton.setOnClickListener(null);
    }

    public void start(int position) {
        this.position = position;
        // All three arrows are hidden first, so an arrow from an earlier start call does not stay
        // visible next to the new one.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        // 1 shows the left arrow, 2 the right and 3 the top; any other value, such as 0, falls
        // back to the left arrow, so exactly one arrow is visible after this switch.
        switch (position) {
            case 1:
                leftArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightArrow.setVisibility(View.VISIBLE);
                break;
            case 3:
                topArrow.setVisibility(View.VISIBLE);
                break;
            default:
                leftArrow.setVisibility(View.VISIBLE);
                break;
        }
        // Adding a view that already has a parent throws, so start must not run again before hide
        // has removed it.
        gameScreen.addView(this, layoutParams);
        // Reset after adding, so the fade-in starts from transparent even after an earlier hide,
        // and without hide's listener, which would remove the panel when the fade-in ends.
        setAlpha(0.0f);
        animate().alpha(1.0f).setDuration(500).setListener(null);
    }

    @Override
    public void onClick(View v) {
        // A tap while offline, or while the game view says play is not allowed, is dropped with no
        // feedback, and the panel stays on screen.
        if (!NetworkUtil.isConnected(context)) {
            return;
        }
        if(!gameScreen.canPlay()) {
            return;
        }

        // This panel always passes false for isTable, together with the position from the last
        // start call.
        if (listener != null) {
            listener.onConfirm(position, false);
        }
    }

    /**
     * Callback for a confirmed pass; pos is the value that was handed to start.
     */
    public interface CardPassingListener {
        public void onConfirm(int pos, boolean isTable);
    }
}
