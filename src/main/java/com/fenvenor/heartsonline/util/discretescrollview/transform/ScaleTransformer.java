/*
 * Scales an item of a DiscreteScrollView by its distance from the centre: full size when centred,
 * shrinking to minScale at one item's width away and beyond.
 */
package com.fenvenor.heartsonline.util.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {
    private float minScale = 0.8f;

    /**
     * @param position the item's offset from the centre in item widths (0 when centred)
     */
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
