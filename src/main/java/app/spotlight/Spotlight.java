/*
 * The concrete spotlight settings object. Its nested Builder adds a target view to the shared
 * builder fields and passes everything to the private constructor, so build() is the only way to
 * create one. self() returns the builder itself, so the inherited setters return Builder and can
 * be chained with setView.
 */
package app.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import listener.SpotlightListener;
import shape.Shape;

public class Spotlight extends SpotlightConfig {

    private Spotlight(Shape shape, PointF point, View view, long duration, TimeInterpolator interpolator, SpotlightListener listener) {
        super(shape, point, view, duration, interpolator, listener);
    }

    public static class Builder extends SpotlightBuilder<Builder, Spotlight> {

        /**
         * Stays null if setView is never called, and build passes it through as is.
         */
        private View view;

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(shape, point, view, duration, interpolator, listener);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
