/*
 * A TextView in the app's comic font: the font type comes from the fontType attribute (normal when
 * unset), and setTextStyle changes text appearance and font together.
 */
package com.fenvenor.heartsonline.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import app.util.FontUtils;

import com.fenvenor.heartsonline.util.FontType;
import com.fuzzymobilegames.heartsonline.R;

public class TextView extends AppCompatTextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontView);
        FontType fontType = FontType.parse(a.getInt(R.styleable.FontView_fontType, 0));
        a.recycle();
        setTypeface(FontUtils.loadFont(context, fontType));
    }

    public void setTextStyle(int styleResId, FontType fontType) {
        TextViewCompat.setTextAppearance(this, styleResId);
        setTypeface(FontUtils.loadFont(getContext(), fontType));
    }
}
