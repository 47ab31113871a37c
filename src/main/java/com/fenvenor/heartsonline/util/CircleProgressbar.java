/*
 * A ring showing a progress from 0 to 100: a full circle in the background colour, with the
 * progress drawn over it in the foreground colour as an arc clockwise from the top.
 */
package com.fenvenor.heartsonline.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * progress is a percentage; onDraw turns it into a sweep of 360 * progress / 100 degrees, so 25
 * gives 90 degrees, a quarter of the ring.
 */
public class CircleProgressbar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        // Only the foreground gets a round cap, so the arc's two ends are rounded while the full
        // background circle needs none.
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp in pixels, e.g. 12 px at density 3; the int cast drops any fraction before both
        // strokes get that width.
        int width = (int) (4 * getResources().getDisplayMetrics().density);
        setBackgroundProgressWidth(width);
        setForegroundProgressWidth(width);
        setColors(Color.LTGRAY, Color.DKGRAY);
    }

    public void setColors(int backgroundColor, int foregroundColor) {
        backgroundPaint.setColor(backgroundColor);
        foregroundPaint.setColor(foregroundColor);
        invalidate();
    }

    /**
     * Same as setColors: both paints change and the view redraws.
     */
    public void setProgressColors(int backgroundColor, int foregroundColor) {
        setColors(backgroundColor, foregroundColor);
    }

    public void setBackgroundProgressWidth(int width) {
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setForegroundProgressWidth(int width) {
        foregroundPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // Starts from the progress shown now, so a new call continues from where the ring is; each
        // frame of the 1500 ms decelerating run goes through setProgress and redraws.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval, so half its width lies outside; insetting by the wider
        // stroke keeps both rings from being clipped at the view's edge.
        float stroke = Math.max(backgroundPaint.getStrokeWidth(), foregroundPaint.getStrokeWidth());
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 100 x 80 content box with a 12 px stroke gives radius (80 - 12) / 2 = 34, so
        // the stroke's outer edge reaches 34 + 6 = 40, exactly the half-height.
        float radius = (Math.min(width, height) - stroke) / 2;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, backgroundPaint);
        // -90 degrees is the top, and a positive sweep runs clockwise on the canvas, so 50 draws
        // the right half of the ring.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, foregroundPaint);
    }
}
