/*
 * Builds an end-of-round ranking screen with four fixed seats, each showing an avatar, name,
 * level, score and a level bar whose height reflects the player's finishing place. The constructor
 * inflates the layout and caches every seat's views in fields. It fills each seat from the player
 * whose turn value matches that seat and works out a target bar height per seat with
 * heightForOrder. Then it wires the buttons and passes the four heights to animateHeights, which
 * after a delay grows each bar from the base row height and fades in that seat's order badge. The
 * animation callbacks read the same fields, so every view lookup has to finish before
 * animateHeights is called.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import app.util.CircleTransform;
import app.util.NetworkUtil;
import app.util.ScreenSize;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Seats 0 to 3 are fixed in the layout; a player is placed into a seat by its turn value, not by
 * its position in the list.
 */
public class RankingDialog extends Dialog {

    /**
     * Base bar height in dp, converted to pixels only inside animateHeights. It is 20 on small
     * screens and raised to 30 in the constructor on normal or larger screens. Every target height
     * is a multiple of it, so a base of 30 gives bars of 30, 60, 90 or 120 dp.
     */
    private int rowHeight = 20;
    /**
     * Used for string and color lookups and by the button handlers, which finish the host screen
     * only when it is an ACGame.
     */
    Context context;
    /**
     * Seat 0 views. Seats 1 to 3 repeat the same set, and each field ending in a digit is bound to
     * the layout id ending in that same digit.
     */
    ImageView profile0, winnerBadge0, levelIcon0, starIcon0, orderIcon0;
    TextView levelText0, nameText0, scoreText0;
    LinearLayout levelLayout0;
    FrameLayout orderFrame0;
    ImageView profile1, winnerBadge1, levelIcon1, starIcon1, orderIcon1;
    TextView levelText1, nameText1, scoreText1;
    LinearLayout levelLayout1;
    FrameLayout orderFrame1;
    ImageView profile2, winnerBadge2, levelIcon2, starIcon2, orderIcon2;
    TextView levelText2, nameText2, scoreText2;
    LinearLayout levelLayout2;
    FrameLayout orderFrame2;
    ImageView profile3, winnerBadge3, levelIcon3, starIcon3, orderIcon3;
    TextView levelText3, nameText3, scoreText3;
    LinearLayout levelLayout3;
    FrameLayout orderFrame3;
    Group rank3Group;
    /**
     * When the game is not finished, scoreInfoText holds the earned-xp line and xpInfoText the
     * info string; when it is finished, scoreInfoText holds the info string and xpInfoText is
     * hidden.
     */
    TextView scoreInfoText, xpInfoText;

    /**
     * players may contain nulls, which are skipped. winnerPosition and currentPlayerId are
     * compared against seat numbers, not list indices, so they must use the same 0 to 3 numbering
     * as getTurn(). A turn value outside 0 to 3 matches no case and fills no seat.
     */
    public RankingDialog(Context context, ArrayList<BaseUserModel> players, int winnerPosition, int xp, boolean isGameFinished, int currentPlayerId) {
        super(context);
        this.context = context;
        // A larger base on bigger screens scales all four bar heights together.
        if (ScreenSize.isNormalOrLargerScreen(context)) {
            rowHeight = 30;
        }
        // A window feature has to be requested before setContentView adds content, which is why
        // the window is set up before the layout is inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //for transparent window background
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Taps outside the dialog are ignored, but the back key still dismisses it because it
        // stays cancelable; that path does not finish the host screen.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setContentView(R.layout.dg_ranking);

        // All seat views are looked up once here. Later steps and the delayed animation callbacks
        // use these fields, and findViewById returns null for an id that is not in the inflated
        // layout.
        profile0 = findViewById(R.id.imProfile0);
        winnerBadge0 = findViewById(R.id.imProfileWinner0);
        levelIcon0 = findViewById(R.id.imLevel0);
        levelText0 = findViewById(R.id.tvLevel0);
        nameText0 = findViewById(R.id.tvName0);
        scoreText0 = findViewById(R.id.tvPoint0);
        levelLayout0 = findViewById(R.id.viLevel0);
        orderFrame0 = findViewById(R.id.flOrder0);
        starIcon0 = findViewById(R.id.imStar0);
        orderIcon0 = findViewById(R.id.imOrder0);

        profile1 = findViewById(R.id.imProfile1);
        winnerBadge1 = findViewById(R.id.imProfileWinner1);
        levelIcon1 = findViewById(R.id.imLevel1);
        levelText1 = findViewById(R.id.tvLevel1);
        nameText1 = findViewById(R.id.tvName1);
        scoreText1 = findViewById(R.id.tvPoint1);
        levelLayout1 = findViewById(R.id.viLevel1);
        orderFrame1 = findViewById(R.id.flOrder1);
        starIcon1 = findViewById(R.id.imStar1);
        orderIcon1 = findViewById(R.id.imOrder1);

        profile2 = findViewById(R.id.imProfile2);
        winnerBadge2 = findViewById(R.id.imProfileWinner2);
        levelIcon2 = findViewById(R.id.imLevel2);
        levelText2 = findViewById(R.id.tvLevel2);
        nameText2 = findViewById(R.id.tvName2);
        scoreText2 = findViewById(R.id.tvPoint2);
        levelLayout2 = findViewById(R.id.viLevel2);
        orderFrame2 = findViewById(R.id.flOrder2);
        starIcon2 = findViewById(R.id.imStar2);
        orderIcon2 = findViewById(R.id.imOrder2);

        profile3 = findViewById(R.id.imProfile3);
        winnerBadge3 = findViewById(R.id.imProfileWinner3);
        levelIcon3 = findViewById(R.id.imLevel3);
        levelText3 = findViewById(R.id.tvLevel3);
        nameText3 = findViewById(R.id.tvName3);
        scoreText3 = findViewById(R.id.tvPoint3);
        levelLayout3 = findViewById(R.id.viLevel3);
        orderFrame3 = findViewById(R.id.flOrder3);
        starIcon3 = findViewById(R.id.imStar3);
        orderIcon3 = findViewById(R.id.imOrder3);
        rank3Group = findViewById(R.id.group3);
        scoreInfoText = findViewById(R.id.tvScoreInfo);
        xpInfoText = findViewById(R.id.tvScoreInfo2);

        // If the game is finished, only the xp info text is shown
        if (!isGameFinished) {
            // Zero xp hides the earned line with INVISIBLE rather than GONE, so the line still
            // takes up its space and the info text below does not move.
            if (xp == 0) {
                // No xp earned: hide the earned text
                scoreInfoText.setVisibility(View.INVISIBLE);
                xpInfoText.setText(context.getString(R.string.xp_info));
            } else {
                // Example: an xp of 25 shows "YOU EARN 25 XP." in cream, while exactly 10 is shown
                // in orange.
                scoreInfoText.setText("YOU EARN " + xp + " XP.");
                xpInfoText.setText(context.getString(R.string.xp_info));
                if (xp == 10) {
                    scoreInfoText.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    scoreInfoText.setTextColor(context.getResources().getColor(R.color.cream));
                }
            }
        } else {
            // A finished game puts the info string into the first text view and hides the second,
            // which is the reverse of the unfinished case.
            scoreInfoText.setText(context.getString(R.string.xp_info));
            xpInfoText.setVisibility(View.INVISIBLE);
        }

        // Order badges start fully transparent and become visible only when their own bar's
        // animation ends.
        orderFrame0.setAlpha(0f);
        orderFrame1.setAlpha(0f);
        orderFrame2.setAlpha(0f);
        orderFrame3.setAlpha(0f);

        // Every player's bar starts at the base row height
        int height0 = rowHeight;
        // A seat that no player maps to keeps this base height, so its bar animates from the base
        // height to the same value and does not grow.
        int height1 = rowHeight;
        int height2 = rowHeight;
        int height3 = rowHeight;
        // If two players share a turn value, the later one in the list overwrites that seat's
        // views and height.
        for (int i = 0; i < players.size(); i++) {
            BaseUserModel player = players.get(i);

            // A null entry leaves its seat with whatever the layout shows by default.
            if (player == null) {
                continue;
            }

            // The four cases differ only in which seat's views and height variable they write to,
            // so any change has to be repeated in all four.
            switch (player.getTurn()) {
                case 0:
                    // A non-empty remote avatar URL is used first; a null or empty URL falls back
                    // to the player's bundled avatar resource, shown with a placeholder while it
                    // loads. Both requests go through CircleTransform. Any exception thrown while
                    // building the request is printed and ignored, so the name, level and score
                    // are still filled in.
                    try {
                        String url = player.getAvatarUrl();
                        try {
                            if (url != null && !url.equals("")) {

                                Picasso.get()
                                        .load(url)
                                        .transform(new CircleTransform())
                                        .into(profile0);
                            } else {
                                Picasso.get()
                                        .load(player.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(profile0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                    // A null name leaves the layout's default text in place.
                    if (player.getName() != null) {
                        nameText0.setText(player.getName());
                    }
                    // getLevel() is used without a null check, so every non-null player needs a
                    // level object here.
                    levelText0.setText(Integer.toString(player.getLevel().getLevel()));
                    levelIcon0.setImageResource(player.getLevel().getLevelBadgeResourceId());
                    scoreText0.setText(player.getScore() + "");
                    // getGameOrder() is zero-based; adding one gives the place from 1 to 4 that
                    // drawableForOrder and heightForOrder expect. Example: a game order of 2
                    // becomes place 3, which shows the three badge and gets a bar height of
                    // rowHeight * 2.
                    int order0 = player.getGameOrder() + 1;
                    orderIcon0.setImageResource(drawableForOrder(order0));
                    // If player is 1st, show star icon
                    if (order0 == 1) {
                        starIcon0.setVisibility(View.VISIBLE);
                    } else {
                        starIcon0.setVisibility(View.GONE);
                    }
                    // Bar color rule: the current player's bar is always green, winner or not.
                    // Otherwise the winner's bar is orange and every other bar is cream. The
                    // winner badge follows winnerPosition alone.
                    if (winnerPosition == 0) {
                        winnerBadge0.setVisibility(View.VISIBLE);
                        if (currentPlayerId == 0) {
                            levelLayout0.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout0.setBackgroundResource(R.drawable.bg_score_orange);
                        }
                    } else {
                        winnerBadge0.setVisibility(View.GONE);
                        if (currentPlayerId == 0) {
                            levelLayout0.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout0.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                    }
                    // The height changes depending on the users order (1 > 2 > 3 > 4 max heights)
                    height0 = heightForOrder(order0);
                    break;
                // Same steps as seat 0, writing to the seat 1 views and height1.
                case 1:
                    try {
                        String url = player.getAvatarUrl();
                        try {
                            if (url != null && !url.equals("")) {

                                Picasso.get()
                                        .load(url)
                                        .transform(new CircleTransform())
                                        .into(profile1);
                            } else {
                                Picasso.get()
                                        .load(player.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(profile1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                    if (player.getName() != null) {
                        nameText1.setText(player.getName());
                    }
                    levelText1.setText(Integer.toString(player.getLevel().getLevel()));
                    levelIcon1.setImageResource(player.getLevel().getLevelBadgeResourceId());
                    scoreText1.setText(player.getScore() + "");
                    // Converted to a 1-based place the same way as in seat 0.
                    int order1 = player.getGameOrder() + 1;
                    orderIcon1.setImageResource(drawableForOrder(order1));
                    if (order1 == 1) {
                        starIcon1.setVisibility(View.VISIBLE);
                    } else
                        starIcon1.setVisibility(View.GONE);
                    // Same color rule as seat 0, with 1 as the seat number for both winnerPosition
                    // and currentPlayerId.
                    if (winnerPosition == 1) {
                        winnerBadge1.setVisibility(View.VISIBLE);
                        if (currentPlayerId == 1) {
                            levelLayout1.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout1.setBackgroundResource(R.drawable.bg_score_orange);
                        }
                    } else {
                        winnerBadge1.setVisibility(View.GONE);
                        if (currentPlayerId == 1) {
                            levelLayout1.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout1.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                    }
                    // The height changes depending on the users order (1 > 2 > 3 > 4 max heights)
                    height1 = heightForOrder(order1);
                    break;
                // Same steps as seat 0, writing to the seat 2 views and height2.
                case 2:
                    try {
                        String url = player.getAvatarUrl();
                        try {
                            if (url != null && !url.equals("")) {

                                Picasso.get()
                                        .load(url)
                                        .transform(new CircleTransform())
                                        .into(profile2);
                            } else {
                                Picasso.get()
                                        .load(player.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(profile2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                    if (player.getName() != null) {
                        nameText2.setText(player.getName());
                    }
                    levelText2.setText(Integer.toString(player.getLevel().getLevel()));
                    levelIcon2.setImageResource(player.getLevel().getLevelBadgeResourceId());
                    scoreText2.setText(player.getScore() + "");
                    int order2 = player.getGameOrder() + 1;
                    orderIcon2.setImageResource(drawableForOrder(order2));
                    if (order2 == 1) {
                        starIcon2.setVisibility(View.VISIBLE);
                    } else
                        starIcon2.setVisibility(View.GONE);
                    // Same color rule, with 2 as the seat number.
                    if (winnerPosition == 2) {
                        winnerBadge2.setVisibility(View.VISIBLE);
                        if (currentPlayerId == 2) {
                            levelLayout2.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout2.setBackgroundResource(R.drawable.bg_score_orange);
                        }
                    } else {
                        winnerBadge2.setVisibility(View.GONE);
                        if (currentPlayerId == 2) {
                            levelLayout2.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout2.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                    }
                    // The height changes depending on the users order (1 > 2 > 3 > 4 max heights)
                    height2 = heightForOrder(order2);
                    break;
                // Same steps as seat 0, writing to the seat 3 views and height3.
                case 3:
                    try {
                        String url = player.getAvatarUrl();
                        try {
                            if (url != null && !url.equals("")) {

                                Picasso.get()
                                        .load(url)
                                        .transform(new CircleTransform())
                                        .into(profile3);
                            } else {
                                Picasso.get()
                                        .load(player.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(profile3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                    if (player.getName() != null) {
                        nameText3.setText(player.getName());
                    }
                    levelText3.setText(Integer.toString(player.getLevel().getLevel()));
                    levelIcon3.setImageResource(player.getLevel().getLevelBadgeResourceId());
                    scoreText3.setText(player.getScore() + "");
                    int order3 = player.getGameOrder() + 1;
                    orderIcon3.setImageResource(drawableForOrder(order3));
                    if (order3 == 1) {
                        starIcon3.setVisibility(View.VISIBLE);
                    } else
                        starIcon3.setVisibility(View.GONE);
                    // Same color rule, with 3 as the seat number.
                    if (winnerPosition == 3) {
                        winnerBadge3.setVisibility(View.VISIBLE);
                        if (currentPlayerId == 3) {
                            levelLayout3.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout3.setBackgroundResource(R.drawable.bg_score_orange);
                        }
                    } else {
                        winnerBadge3.setVisibility(View.GONE);
                        if (currentPlayerId == 3) {
                            levelLayout3.setBackgroundResource(R.drawable.bg_score_green);
                        } else {
                            levelLayout3.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                    }
                    // The height changes depending on the users order (1 > 2 > 3 > 4 max heights)
                    height3 = heightForOrder(order3);
                    break;
            }
        }


        // Decide to show replay and finish buttons or only show continue button
        if (isGameFinished) {
            // When the game is finished only Continue is shown. Otherwise Cancel and Repeat are
            // shown and Continue is hidden.
            findViewById(R.id.btnCancel).setVisibility(View.GONE);
            findViewById(R.id.btnRepeat).setVisibility(View.GONE);
            findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRepeat).setVisibility(View.VISIBLE);
            findViewById(R.id.btnContinue).setVisibility(View.GONE);
        }

        // Cancel dismisses the dialog first, then finishes the host screen 100 ms later through a
        // Handler on the clicking thread. The instanceof check means nothing is finished when the
        // dialog sits in any other Context.
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof ACGame) {
                            ((ACGame) context).finish();
                        }
                    }
                }, 100);
            }
        });
        // Continue does the same as Cancel: it dismisses, then finishes the host game screen after
        // 100 ms.
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof ACGame) {
                            ((ACGame) context).finish();
                        }
                    }
                }, 100);
            }
        });
        // Repeat dismisses and asks the host to show a pending achievement instead of finishing
        // it. The cast is not guarded, so this button needs the dialog to have been created with
        // an ACGame context.
        findViewById(R.id.btnRepeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((ACGame) context).showPendingAchievement();
            }
        });

        // Animate the players' bars after a 500ms delay, then fade in the order badges.
        animateHeights(height0, height1, height2, height3);


    }

    /**
     * Turns a 1-based place into a bar height in dp, with first place getting four rows and fourth
     * place one. Example with rowHeight 20: place 1 gives 80, place 2 gives 60, place 3 gives 40
     * and place 4 gives 20. Any place outside 1 to 4 falls back to the base height.
     */
    private int heightForOrder(int orderIndex) {
        switch (orderIndex) {
            case 1:
                return rowHeight * 4;
            case 2:
                return rowHeight * 3;
            case 3:
                return rowHeight * 2;
            case 4:
                return rowHeight;
            default:
                return rowHeight;
        }
    }

    // Wait half a second, then animate the players' level bars from the base row height
    // to their target heights; each order badge fades in when its bar is done
    private void animateHeights(final int height0, final int height1, final int height2, final int height3) {
        // The 500 ms delay is posted to a Handler created on the constructor's thread, which must
        // have a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both ends are converted from dp to pixels and truncated to int. Each update
                // writes the pixel height into the layout params and then calls requestLayout,
                // because changing the params alone does not trigger a new measure pass.
                ValueAnimator valueAnimator0 = ValueAnimator.ofInt(
                        (int) (NetworkUtil.dpToPx(context.getResources(), rowHeight)),
                        (int) (NetworkUtil.dpToPx(context.getResources(), height0)));
                valueAnimator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        levelLayout0.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        levelLayout0.requestLayout();
                    }
                });
                // The badge fade is tied to the end of this bar's animation, so it takes 400 ms
                // after the 500 ms growth.
                valueAnimator0.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A ViewPropertyAnimator starts by itself on the next frame, so no start
                        // call is needed.
                        orderFrame0.animate().alpha(1f).setDuration(400);
                    }
                });
                // All four bars use the same 500 ms duration and start in the same run, so they
                // grow together. A bar whose start and end values are equal still fires
                // onAnimationEnd, so its badge fades in as well.
                valueAnimator0.setDuration(500);
                valueAnimator0.start();

                // Seats 1 to 3 repeat the seat 0 steps on their own bars and badges.
                ValueAnimator valueAnimator1 = ValueAnimator.ofInt(
                        (int) (NetworkUtil.dpToPx(context.getResources(), rowHeight)),
                        (int) (NetworkUtil.dpToPx(context.getResources(), height1)));

                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        levelLayout1.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        levelLayout1.requestLayout();
                    }
                });
                valueAnimator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        orderFrame1.animate().alpha(1f).setDuration(400);
                    }
                });
                valueAnimator1.setDuration(500);
                valueAnimator1.start();

                ValueAnimator valueAnimator2 = ValueAnimator.ofInt(
                        (int) (NetworkUtil.dpToPx(context.getResources(), rowHeight)),
                        (int) (NetworkUtil.dpToPx(context.getResources(), height2)));

                valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        levelLayout2.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        levelLayout2.requestLayout();
                    }
                });
                valueAnimator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        orderFrame2.animate().alpha(1f).setDuration(400);
                    }
                });
                valueAnimator2.setDuration(500);
                valueAnimator2.start();

                ValueAnimator valueAnimator3 = ValueAnimator.ofInt(
                        (int) (NetworkUtil.dpToPx(context.getResources(), rowHeight)),
                        (int) (NetworkUtil.dpToPx(context.getResources(), height3)));

                valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        levelLayout3.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        levelLayout3.requestLayout();
                    }
                });
                valueAnimator3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        orderFrame3.animate().alpha(1f).setDuration(400);
                    }
                });
                valueAnimator3.setDuration(500);
                valueAnimator3.start();
            }
        }, 500);
    }

    // Return drawable image depending on index
    private int drawableForOrder(int index) {
        // Places 1 to 4 map to badge drawables. Any other value returns 0, which setImageResource
        // treats as no image.
        switch (index) {
            case 1:
                return R.drawable.one;
            case 2:
                return R.drawable.two;
            case 3:
                return R.drawable.three;
            case 4:
                return R.drawable.four;
        }
        return 0;
    }
}
