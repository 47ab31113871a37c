package tutorial;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import app.spotlight.Spotlight;

/**
 * The first-run tutorial: a dimmed layer over the activity's window that cuts a spotlight around
 * one target at a time and shows that spotlight's own view. dismiss() closes the current spotlight
 * and opens the next one; after the last one the layer is removed.
 */
public class TutorialOverlay {

    private static final long FADE_DURATION = 300;

    /**
     * Held weakly, like the spotlight builders, so a kept overlay does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;
    private int overlayColorRes;
    private boolean cancelable = true;
    private TimeInterpolator interpolator;
    private Spotlight[] spotlights = new Spotlight[0];
    private OverlayView overlayView;
    private int current = -1;

    private TutorialOverlay(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static TutorialOverlay with(Activity activity) {
        return new TutorialOverlay(activity);
    }

    /**
     * @param overlayColorRes colour resource of the dimmed layer
     */
    public TutorialOverlay setOverlayColor(int overlayColorRes) {
        this.overlayColorRes = overlayColorRes;
        return this;
    }

    /**
     * When cancelable, a tap on the dimmed layer acts like dismiss(); otherwise only the
     * spotlights' own views react to taps.
     */
    public TutorialOverlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Interpolator of the layer's fade in and fade out.
     */
    public TutorialOverlay setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TutorialOverlay setSpotlights(Spotlight[] spotlights) {
        this.spotlights = spotlights;
        return this;
    }

    public void start() {
        Activity activity = activityRef.get();
        if (activity == null || overlayView != null) {
            return;
        }
        overlayView = new OverlayView(activity, ContextCompat.getColor(activity, overlayColorRes));
        // The layer takes every tap, so the screen below cannot be used during the tutorial.
        overlayView.setClickable(true);
        if (cancelable) {
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlayView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayView.setAlpha(0f);
        overlayView.animate().alpha(1f).setDuration(FADE_DURATION).setInterpolator(interpolator).start();
        showNext();
    }

    /**
     * Closes the current spotlight and opens the next one, or removes the layer after the last.
     */
    public void dismiss() {
        if (overlayView != null) {
            showNext();
        }
    }

    private void showNext() {
        if (current >= 0 && spotlights[current].getView() != null) {
            overlayView.removeView(spotlights[current].getView());
        }
        current++;
        if (current >= spotlights.length) {
            close();
            return;
        }
        Spotlight spotlight = spotlights[current];
        if (spotlight.getView() != null) {
            overlayView.addView(spotlight.getView(),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlayView.show(spotlight);
    }

    private void close() {
        final OverlayView view = overlayView;
        overlayView = null;
        view.animate().alpha(0f).setDuration(FADE_DURATION).setInterpolator(interpolator).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }).start();
    }

    /**
     * Fills itself with the overlay colour and clears the current spotlight's shape out of it; the
     * spotlight's view is a child drawn on top.
     */
    private static class OverlayView extends FrameLayout {

        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;
        private Spotlight spotlight;
        private float value;

        OverlayView(Context context, int color) {
            super(context);
            this.color = color;
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /**
         * Grows the spotlight's shape from nothing to full size over the spotlight's duration.
         */
        void show(Spotlight spotlight) {
            this.spotlight = spotlight;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(spotlight.getDuration());
            animator.setInterpolator(spotlight.getInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    value = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A layer of its own, so clearing the shape shows the screen below and not a hole.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(color);
            if (spotlight != null) {
                spotlight.getShape().draw(canvas, spotlight.getPoint(), value, clearPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
