/*
 * A generic fluent base for spotlight builders. T is the concrete builder, which is returned from
 * every setter via self(), and S is the settings type it builds. The defaults are the origin
 * point, a circle of radius 100, 1000 ms, and a decelerate interpolator with factor 2. The fields
 * are package-private so that subclass builders in this package can read them in build().
 */
package app.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import listener.SpotlightListener;
import shape.Circle;
import shape.Shape;

public abstract class SpotlightBuilder<T extends SpotlightBuilder<T, S>, S extends SpotlightConfig> {

    /**
     * The default point is one shared instance for all builders. setPoint stores the caller's
     * object without copying it.
     */
    private static final PointF ZERO_POINT = new PointF(0f, 0f);
    private static final TimeInterpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(2f);
    private static final Shape DEFAULT_SHAPE = new Circle(100f);

    PointF point = ZERO_POINT;
    Shape shape = DEFAULT_SHAPE;
    long duration = 1000;
    TimeInterpolator interpolator = DEFAULT_INTERPOLATOR;
    SpotlightListener listener = null;

    private WeakReference<Activity> activityRef;

    SpotlightBuilder(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Wraps the coordinates in a new PointF and delegates to setPoint.
     */
    public T setPointCoordinates(float x, float y) {

        setPoint(new PointF(x, y));
        return self();
    }

    public T setPoint(@NonNull PointF point) {

        this.point = point;
        return self();
    }

    /**
     * Takes the center of the view as the spotlight focus
     *
     * @param view The view to target the spotlight
     * @return The builder
     */
    public T setPointFromView(@NonNull View view) {
        int diffX, diffY, respectivePointX, respectivePointY;
        int[] onscreenPos = new int[2];

        // Uses window coordinates of the view's top-left corner. A view at (100, 200) with size
        // 50x30 gives (125, 215), and integer division drops the half pixel of an odd size. Before
        // layout the width and height are 0, so the point falls on the corner.
        view.getLocationInWindow(onscreenPos);
        diffX = onscreenPos[0];
        diffY = onscreenPos[1];
        respectivePointX = diffX + (view.getWidth() / 2);
        respectivePointY = diffY + (view.getHeight() / 2);

        return setPointCoordinates(respectivePointX, respectivePointY);
    }

    public T setShape(Shape shape) {
        // Only the shape is checked at runtime. setPoint relies on its annotation alone.
        if (shape == null)
            throw new IllegalArgumentException("Shape cannot be null");

        this.shape = shape;
        return self();
    }

    protected abstract T self();

}
