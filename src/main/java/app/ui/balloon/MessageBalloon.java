/*
 * Shows a popup of seven tappable balloons, each tied to a fixed chat message, in a given parent
 * and passes the tapped message's text to a listener. show() attaches the view and fades the
 * balloons in one after another, and the end of the last fade-in opens the popup. A tap while open
 * records the balloon's index and calls hide(), then calls the listener with the message. hide()
 * fades the other balloons out in reverse list order and the tapped one about two seconds later,
 * then detaches the view. The shared int state is 1 while detached, -1 during either fade and 0
 * while open.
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

public class MessageBalloon extends RelativeLayout {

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
     * Index of the balloon that hide() keeps until last, 0 to 6, or -1 when hide() runs without a
     * tap; hide() resets it to -1 after scheduling the fades.
     */
    private int selected = -1;

    //context and listener
    private Context context;
    /**
     * May be null; a tap then only hides the popup.
     */
    private MessageListener listener;

    //view parent
    private ViewGroup parent;

    /**
     * view is where show() adds the popup and where the end of hide() removes it; with null,
     * neither method attaches or detaches it.
     */
    public MessageBalloon(Context context, MessageListener listener, ViewGroup view) {
        super(context);
        this.context = context;
        this.listener = listener;
        parent = view;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, inflate() attaches the layout to this view and returns it, so v is
        // this popup.
        View v = inflater.inflate(R.layout.message_balloon_layout, this);

        // Index and message by balloon: top 0 hello, bottom 1 basarilar, angry 2 thankYouMessage,
        // sad 3 congratulations, devil 4 pardon, confused 5 playFastMessage, sleepy 6
        // playAgainMessage. The index only chooses which balloon fades last; the listener gets the
        // string.
        topBalloon = v.findViewById(R.id.helloBalloonLL);
        topBalloon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is stored before hide() so that balloon fades last. Here hide() runs
                // before the listener. A click while the popup is fading in or out (state -1) is
                // ignored.
                if (state != 0) {
                    return;
                }
                selected = 0;
                hide();
                // hide() has already set state to -1, so isBalloonShown() returns false while the
                // listener runs, and the listener cannot reopen the popup with show() until the
                // fade-out ends.
                if (listener != null) {
                    // getString() resolves the text from the context's resources when the tap
                    // happens.
                    listener.onMessageSelected(context.getString(R.string.hello));
                }

            }
        });

        // The view ids carry emoji names; the message this balloon sends is fixed only by the
        // string resource passed below.
        bottomBalloon = v.findViewById(R.id.artistEmojiBalloonLL);
        bottomBalloon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != 0) {
                    return;
                }
                selected = 1;
                hide();
                if (listener != null) {
                    listener.onMessageSelected(context.getString(R.string.basarilar));
                }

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
                hide();
                if (listener != null) {
                    listener.onMessageSelected(context.getString(R.string.congratulations));
                }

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
                hide();
                if (listener != null) {
                    listener.onMessageSelected(context.getString(R.string.thankYouMessage));
                }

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
                hide();
                if (listener != null) {
                    listener.onMessageSelected(context.getString(R.string.playFastMessage));
                }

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
                hide();
                if (listener != null) {
                    listener.onMessageSelected(context.getString(R.string.playAgainMessage));
                }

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
                hide();
                if (listener != null) {
                    listener.onMessageSelected(context.getString(R.string.pardon));
                }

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
        // Marking the fade first blocks taps, show() and a second hide() until the kept balloon
        // finishes.
        state = -1;
        topBalloon.clearAnimation();
        bottomBalloon.clearAnimation();
        leftBalloonSad.clearAnimation();
        rightBalloonConfused.clearAnimation();
        leftBalloonAngry.clearAnimation();
        rightBalloonSleepy.clearAnimation();
        rightBalloonDevil.clearAnimation();

        // List position is both the index a tap stores and the fade order: earlier entries start
        // later.
        List<LinearLayout> layouts = new ArrayList<LinearLayout>();
        layouts.add(topBalloon);
        layouts.add(bottomBalloon);
        layouts.add(leftBalloonAngry);
        layouts.add(leftBalloonSad);
        layouts.add(rightBalloonDevil);
        layouts.add(rightBalloonConfused);
        layouts.add(rightBalloonSleepy);

        // Start delay of the first balloon not kept; each next one starts 80 ms sooner. With index
        // 5 kept, the others start at 480, 400, 320, 240, 160 and 80 ms.
        int delay = 300 + 180;
        // After a tap the kept balloon waits 2000 ms and fades for 350 ms, so the popup stays
        // attached about 2.35 s.
        int fadedelay=2000;

        // Without a tap the top balloon is kept. The other six start at 400 down to 0 ms in 80 ms
        // steps and the top one at 480 ms, so the view detaches after about 830 ms.
        if(selected == -1){
            selected = 0; //selecteme sto topBalloon
            delay = 300 + 100;
            fadedelay=delay + 80;
        }

        LinearLayout selectedLayout = null;

        // The delay drops only for balloons faded in this loop, so skipping the kept one leaves no
        // gap in the sequence.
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

        // Cleared so a later hide() without a tap falls back to the top balloon.
        selected = -1;

        // Taps store only 0 to 6 and the fallback stores 0, so this branch runs; its end listener
        // is the only place state returns to 1.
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
                            // Removal comes before state = 1, so once show() can pass its guard
                            // again the view is already out of the parent it will be added to.
                            if (parent != null) {
                                parent.removeView(MessageBalloon.this);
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
     * True only while fully open; false during both fades, when taps are ignored too.
     */
    public boolean isBalloonShown() {
        return state == 0;
    }

    /**
     * Runs only while detached (state 1); calls while open or fading are ignored. Each call that
     * passes the guard sends one analytics event.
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

        // Every balloon starts transparent before its fade-in.
        topBalloon.setAlpha(0f);
        bottomBalloon.setAlpha(0f);
        leftBalloonSad.setAlpha(0f);
        leftBalloonAngry.setAlpha(0f);
        rightBalloonConfused.setAlpha(0f);
        rightBalloonSleepy.setAlpha(0f);
        rightBalloonDevil.setAlpha(0f);

        // Fade-ins start 80 ms apart in hide()'s list order: top, bottom, angry, sad, devil,
        // confused, sleepy.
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

        // Sleepy starts last, at 480 ms, with the same 350 ms duration, so its end at 830 ms comes
        // after every other fade; that is why only this listener opens the popup.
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
                        // Opening only here keeps taps ignored until all balloons are fully
                        // visible.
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
                .setAction("Message Balloon")
                .setLabel("Show")
                .build());

    }

    /**
     * Receives the tapped message's text once hide() has scheduled the fade-out.
     */
    public static interface MessageListener {
        public void onMessageSelected(String msg);
    }

}
