/*
 * Shows a popup of seven tappable emoji balloons in a given parent and reports the tapped one as
 * an integer code. show() attaches the view and fades the balloons in one after another, and the
 * end of the last fade-in opens the popup. A tap while it is open calls the listener and then
 * hide(). hide() fades the other balloons out in reverse order and the tapped one about two
 * seconds later, then detaches the view. The shared int state is 1 while detached, -1 during
 * either fade and 0 while open, and every entry point checks it first.
 */
package app.ui.balloon;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvenor.heartsonline.application.App;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

public class EmojiBalloon extends RelativeLayout {

    //layout variables
    private LinearLayout topBalloon;
    private LinearLayout bottomBalloon;
    private LinearLayout leftBalloonSad;
    private LinearLayout leftBalloonAngry;
    private LinearLayout rightBalloonConfused;
    private LinearLayout rightBalloonSleepy;
    private LinearLayout rightBalloonDevil;

    //state variables
    private int state = 1;
    /**
     * Code of the balloon that hide() keeps until last, from 0 to 6, or -1 when hide() is called
     * without a tap; hide() resets it to -1 once its fades are scheduled.
     */
    private int selected = -1;

    //context and listener
    private Context context;
    private EmojiListener listener;

    //view parent
    private ViewGroup parent;

    /**
     * view is where show() adds the popup and where the end of hide() removes it; with null,
     * neither method attaches or detaches it.
     */
    public EmojiBalloon(Context context, EmojiListener listener, ViewGroup view) {
        super(context);
        this.context = context;
        this.listener = listener;
        parent = view;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate() attaches the layout to this view and returns this view,
        // so v is this popup and the lookups below search its own children.
        View v = inflater.inflate(R.layout.emoji_balloon_layout, this);

        // Tap codes by balloon: top 0, bottom 1, angry 2, sad 3, devil 4, confused 5, sleepy 6.
        topBalloon = v.findViewById(R.id.smileEmojiBalloonLL);
        topBalloon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click stores its code before calling hide(), so hide() keeps this balloon
                // visible longest. The codes follow the hide() list order, not the order of the
                // fields. A click while the popup is fading in or out (state -1) is ignored.
                if (state != 0) {
                    return;
                }
                selected = 0;
                if (listener != null) {
                    // The listener is told before hide() runs.
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

        bottomBalloon = v.findViewById(R.id.artistEmojiBalloonLL);
        bottomBalloon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 1;
                if (listener != null) {
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

        leftBalloonSad = v.findViewById(R.id.sadEmojiBalloonLL);
        leftBalloonSad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 3;
                if (listener != null) {
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

        leftBalloonAngry = v.findViewById(R.id.angryEmojiBalloonLL);
        leftBalloonAngry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 2;
                if (listener != null) {
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

        rightBalloonConfused = v.findViewById(R.id.confusedEmojiBalloonLL);
        rightBalloonConfused.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 5;
                if (listener != null) {
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

        rightBalloonSleepy = v.findViewById(R.id.sleepyEmojiBalloonLL);
        rightBalloonSleepy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 6;
                if (listener != null) {
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

        rightBalloonDevil = v.findViewById(R.id.devilSmileEmojiBalloonLL);
        rightBalloonDevil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 4;
                if (listener != null) {
                    listener.onEmojiSelected(selected);
                }
                hide();
            }
        });

    }

    /**
     * Works only while open (state 0); calls while detached or mid-fade return at once.
     */
    public void hide() {
        if (state == 1 || state == -1) {
            return;
        }
        // Setting -1 before anything else blocks taps, show() and a second hide() until the kept
        // balloon's fade ends.
        state = -1;
        topBalloon.clearAnimation();
        bottomBalloon.clearAnimation();
        leftBalloonSad.clearAnimation();
        rightBalloonConfused.clearAnimation();
        leftBalloonAngry.clearAnimation();
        rightBalloonSleepy.clearAnimation();
        rightBalloonDevil.clearAnimation();

        // List order fixes the index each tap code refers to and the fade order: earlier entries
        // get longer start delays, so they fade later.
        List<LinearLayout> layouts = new ArrayList<LinearLayout>();
        layouts.add(topBalloon);
        layouts.add(bottomBalloon);
        layouts.add(leftBalloonAngry);
        layouts.add(leftBalloonSad);
        layouts.add(rightBalloonDevil);
        layouts.add(rightBalloonConfused);
        layouts.add(rightBalloonSleepy);

        // Start delay of the first balloon not kept; each next one starts 80 ms sooner. With
        // balloon 3 kept, the other six start at 480, 400, 320, 240, 160 and 80 ms.
        int delay = 300 + 180;
        // After a tap the kept balloon waits 2000 ms and fades for 350 ms, so the popup stays
        // attached about 2.35 s.
        int fadedelay=2000;

        // Without a tap the top balloon is kept. The other six start at 400, 320, 240, 160, 80 and
        // 0 ms and the top one at 480 ms, which reverses the show() order and detaches the view
        // after about 830 ms.
        if(selected == -1){
            selected = 0; //selecteme sto topBalloon
            delay = 300 + 100;
            fadedelay=delay + 80;
        }

        LinearLayout selectedLayout = null;

        for (int i = 0; i < layouts.size(); i++) {
            if (selected != i) {

                layouts.get(i).animate()
                        .alpha(0f)
                        .setDuration(350)
                        .setStartDelay(delay)
                        .setListener(null);

                delay -= 80;
            } else {
                selectedLayout = layouts.get(i);
            }
        }

        // Cleared so a later hide() without a tap falls back to the top balloon instead of reusing
        // this code.
        selected = -1;

        // The tap codes and the fallback both lie within the seven list indices, so this branch
        // runs; its end listener is the only place state returns to 1.
        if (selectedLayout != null) {
            selectedLayout.animate()
                    .alpha(0f)
                    .setDuration(350)
                    .setStartDelay(fadedelay)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Removal precedes state = 1, so by the time show() can pass its guard
                            // again the view is already out of the parent it will be added to.
                            if (parent != null) {
                                parent.removeView(EmojiBalloon.this);
                            }
                            state = 1;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
        }
    }

    /**
     * True only while fully open; false during both fades, when taps are also ignored.
     */
    public boolean isBalloonShown() {
        return state == 0;
    }

    /**
     * Runs only while detached (state 1); calls while open or fading are ignored. Each call that
     * passes the guard also sends one analytics event.
     */
    public void show() {
        if (state == 0 || state == -1) {
            return;
        }
        state = -1;

        //add this view to its parent
        if (parent != null) {
            parent.addView(this);
        }

        topBalloon.clearAnimation();
        bottomBalloon.clearAnimation();
        leftBalloonSad.clearAnimation();
        rightBalloonConfused.clearAnimation();
        leftBalloonAngry.clearAnimation();
        rightBalloonSleepy.clearAnimation();
        rightBalloonDevil.clearAnimation();

        topBalloon.setAlpha(0f);
        bottomBalloon.setAlpha(0f);
        leftBalloonSad.setAlpha(0f);
        leftBalloonAngry.setAlpha(0f);
        rightBalloonConfused.setAlpha(0f);
        rightBalloonSleepy.setAlpha(0f);
        rightBalloonDevil.setAlpha(0f);

        // Fade-ins start 80 ms apart in the order top, bottom, angry, sad, devil, confused,
        // sleepy, the same order as hide()'s list.
        topBalloon.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(0)
                .setListener(null);

        bottomBalloon.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(80)
                .setListener(null);

        leftBalloonAngry.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(160)
                .setListener(null);

        leftBalloonSad.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(240)
                .setListener(null);

        rightBalloonDevil.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(320)
                .setListener(null);

        rightBalloonConfused.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(400)
                .setListener(null);

        // Sleepy starts last, at 480 ms, and every fade lasts 350 ms, so its end at 830 ms comes
        // after all the others; that is why only this listener opens the popup.
        rightBalloonSleepy.animate()
                .alpha(1f)
                .setDuration(350)
                .setStartDelay(480)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Opening here rather than in show() keeps taps ignored until every
                        // balloon is fully visible.
                        state = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

        // Analytics
        App.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Game Functions")
                .setAction("Emoji Balloon")
                .setLabel("Show")
                .build());
    }

    /**
     * Receives the tap code 0 to 6 during the click, before the fade-out is scheduled.
     */
    public static interface EmojiListener {
        public void onEmojiSelected(int pos);
    }

}
