/*
 * Static helpers that run Android property animations on card views and other views. Margin
 * animations step an int through a ValueAnimator and write each frame into the view's
 * FrameLayout.LayoutParams, then request a layout. Rotation, scale, translation and alpha go
 * through ObjectAnimator on view properties. The margin moves take their length from
 * computeDuration, so longer trips play slower within a fixed band, while the slide-out, rotation
 * and scale helpers take a caller-given duration. No state is kept between calls, and each method
 * builds and starts its own animators.
 */
package com.fenvenor.heartsonline.ui.game;

import app.ui.balloon.CardView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.fenvenor.heartsonline.application.App;

import java.util.ArrayList;
import java.util.Collection;

public class GameAnimations {

    /**
     * Only the horizontal distance feeds computeDuration, so the run lasts 320 to 480 ms and
     * starts at once from the current left margin. The params object should be the one attached to
     * view, since each frame writes into it directly.
     */
    public static void animateLeftMargin(final View view, int endValue, final FrameLayout.LayoutParams params, int initialDelay){

        int duration = computeDuration(params.leftMargin, 0,  endValue, 0);
        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields an Integer, which is unboxed here. Changing the params in place
                // does not lay the view out again by itself, so requestLayout is called on every
                // frame.
                params.leftMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Each card moves its translationX to margin and shrinks to 0.7 scale over duration ms, while
     * fading out in a 150 ms window that begins 150 ms into the set. All animators share one
     * AnimatorSet started after a fixed 300 ms delay, so the fade runs from 450 to 600 ms after
     * the call. An empty list adds no animators.
     */
    public static void slideOutHorizontally(final ArrayList<CardView> views, int margin, final ViewGroup parent, int duration, int initialDelay){

        AnimatorSet animatorSet = new AnimatorSet();
        Collection<Animator> animatorCollection = new ArrayList<>();

        for(int i=0;i<views.size(); i++){
            final CardView card = views.get(i);

            // A single target value makes the animator start from the card's current translationX.
            ValueAnimator anim = ObjectAnimator.ofFloat(views.get(i), "translationX", margin);
            ValueAnimator animAlpha = ObjectAnimator.ofFloat(views.get(i), "alpha", 0f);

            ValueAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(card,
                    PropertyValuesHolder.ofFloat("scaleX", 0.7f ),
                    PropertyValuesHolder.ofFloat("scaleY", 0.7f ));
            anim.setDuration(duration);
            animScale.setDuration(duration);
            animAlpha.setDuration(150);
            animAlpha.setStartDelay(150);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Removal is tied to the translation animator alone. With a duration of 100
                    // the card leaves the parent at 400 ms, before its fade has begun.
                    if(card!=null && parent!=null)
                        parent.removeView(card);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorCollection.add(anim);
            animatorCollection.add(animScale);
            animatorCollection.add(animAlpha);
        }

        animatorSet.playTogether(animatorCollection);
        animatorSet.setStartDelay(300);
        animatorSet.start();

    }

    /**
     * Follows the same steps and timing as slideOutHorizontally, but the cards travel along
     * translationY to margin.
     */
    public static void slideOutVertically(final ArrayList<CardView> views, int margin, final ViewGroup parent, int duration, int initialDelay){

        AnimatorSet animatorSet = new AnimatorSet();
        Collection<Animator> animatorCollection = new ArrayList<>();

        for(int i=0;i<views.size(); i++) {
            final CardView card = views.get(i);

            ValueAnimator anim = ObjectAnimator.ofFloat(views.get(i), "translationY", margin);
            ValueAnimator animAlpha = ObjectAnimator.ofFloat(views.get(i), "alpha", 0f);

            ValueAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(card,
                    PropertyValuesHolder.ofFloat("scaleX", 0.7f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.7f));
            anim.setDuration(duration);
            animScale.setDuration(duration);
            animAlpha.setDuration(150);
            animAlpha.setStartDelay(150);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (card != null && parent != null)
                        parent.removeView(card);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorCollection.add(anim);
            animatorCollection.add(animScale);
            animatorCollection.add(animAlpha);
        }
        animatorSet.playTogether(animatorCollection);
        animatorSet.setStartDelay(300);
        animatorSet.start();

    }

    public static void animateRightMargin(final View view, int endValue, final FrameLayout.LayoutParams params, int initialDelay){

        // The duration comes from the horizontal gap between the current and target right margin,
        // mirroring animateLeftMargin.
        int duration = computeDuration(params.rightMargin, 0,  endValue, 0);
        ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.rightMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public static void animateRotation(View view, float endValue, int duration){

        // The drawing cache is switched on here, and nothing in this method turns it off again.
        view.setDrawingCacheEnabled(true);
        // Rotation starts from the view's present angle, so a new call continues from wherever the
        // view currently stands.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), endValue);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public static void animateScale(View view, float endValue, int duration){

        // Both axes scale from their current values to the same endValue, so the view keeps its
        // proportions.
        ValueAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", endValue),
                PropertyValuesHolder.ofFloat("scaleY", endValue));
        animScale.setInterpolator(new DecelerateInterpolator());
        animScale.setDuration(duration);
        animScale.start();

    }

    public static void animateTopMargin(final View view, int endValue, final FrameLayout.LayoutParams params, int initialDelay){

        // Only the vertical distance is passed, as the y coordinates, so horizontal position plays
        // no part in this duration.
        int duration = computeDuration(0, params.topMargin,  0, endValue);
        ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Moves the view by animating its left and top margins while it rotates and scales. All four
     * animators share one duration, computed from the straight-line distance between the current
     * and target margins. For example, a move of 300 px right and 400 px down counts as 500 px.
     */
    public static void animateMoveRotateScale(final View view, int endX, int endY, float endRot, float endScale, final FrameLayout.LayoutParams params, int initialDelay){

        int duration = computeDuration(params.leftMargin, params.topMargin,  endX, endY);

        view.setDrawingCacheEnabled(true);

        AnimatorSet set = new AnimatorSet();
        Collection<Animator> animatorCollection = new ArrayList<>();

        ValueAnimator animatorY = ValueAnimator.ofInt(params.topMargin, endY);
        animatorY.setDuration(duration);

        ValueAnimator animatorX = ValueAnimator.ofInt(params.leftMargin, endX);
        animatorX.setDuration(duration);

        ValueAnimator animatorRot = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), endRot);
        animatorRot.setDuration(duration);

        ValueAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", endScale),
                PropertyValuesHolder.ofFloat("scaleY", endScale));
        animScale.setDuration(duration);

        animatorCollection.add(animatorX);
        animatorCollection.add(animatorY);
        animatorCollection.add(animatorRot);
        animatorCollection.add(animScale);

        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        set.playTogether(animatorCollection);
        // The set's interpolator is applied to all four child animators, so they decelerate in
        // step and finish together.
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    // Duration grows with the travelled distance relative to the screen diagonal, clamped to 320..480 ms.
    public static int computeDuration(int x_start, int y_start, int x_end, int y_end){

        // On a 1080 x 1920 screen the diagonal is about 2202.9 px. A 300 px move gives rate 0.136
        // and 163 ms, which is raised to 320. A 700 px move gives 381 ms, which is kept. A 1000 px
        // move gives 544 ms, which is cut to 480.
        int xd = Math.abs(x_start-x_end);
        int yd = Math.abs(y_start - y_end);

        // The chord is truncated to whole pixels before the rate is taken.
        int chord = (int)Math.sqrt(Math.pow(xd, 2)+Math.pow(yd, 2));
        float chord_max = (float)Math.sqrt(Math.pow(App.displayMetrics.widthPixels, 2)+Math.pow(App.displayMetrics.heightPixels, 2));

        float rate = (float)chord/chord_max;
        int duration = (int)(1200.0f*rate);

        Log.d("DURATION", duration+"");
        Log.d("RATE", rate+"");

        // A zero-length move gives rate 0, so it is raised to the 320 ms floor.
        if(duration<320)
            duration = 320;

        if(duration>480)
            duration = 480;

        return duration;
    }

}
