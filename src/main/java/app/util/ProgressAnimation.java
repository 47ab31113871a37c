/*
 * Animates a ProgressBar's progress linearly from one value to another while the Animation runs.
 */
package app.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {

    private float from;
    private float to;
    private ProgressBar progressBar;

    public ProgressAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime has already passed through the animation's interpolator. From 20 to 80
        // at 0.5 this gives 50, and the int cast truncates a value like 50.9 to 50.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}
