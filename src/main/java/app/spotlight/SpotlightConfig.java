/*
 * Holds spotlight settings that are set once by a package-private constructor, so only classes in
 * this package, such as the builders, can create one. There are no setters, and each getter
 * returns the stored reference unchanged.
 */
package app.spotlight;

import android.animation.TimeInterpolator;
import android.graphics.PointF;
import android.view.View;

import listener.SpotlightListener;
import shape.Shape;

public abstract class SpotlightConfig {

    private long duration;
    private TimeInterpolator interpolator;
    private SpotlightListener listener;
    private View view;
    private PointF point;
    private Shape shape;

    SpotlightConfig(Shape shape, PointF point, View view, long duration, TimeInterpolator interpolator, SpotlightListener listener) {
        this.shape = shape;
        this.point = point;
        this.view = view;
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public long getDuration() {
        return duration;
    }

    public SpotlightListener getListener() {
        return listener;
    }

    public View getView() {
        return view;
    }

    public PointF getPoint() {
        return point;
    }

    public Shape getShape() {
        return shape;
    }
}
