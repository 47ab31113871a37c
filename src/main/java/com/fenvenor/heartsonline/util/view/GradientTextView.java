/*
 * A TextView whose letters are painted with a vertical gradient, from the text colour at the top to
 * a darker shade of it at the bottom.
 */
package com.fenvenor.heartsonline.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

public class GradientTextView extends TextView {

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        getPaint().setShader(new LinearGradient(0, 0, 0, h, color,
                ColorUtils.blendARGB(color, Color.BLACK, 0.4f), Shader.TileMode.CLAMP));
    }
}
