/*
 * An EditText in the app's comic font: the font type comes from the fontType attribute (normal when
 * unset).
 */
package com.fenvenor.heartsonline.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.FontUtils;

import com.fenvenor.heartsonline.util.FontType;
import com.fuzzymobilegames.heartsonline.R;

public class EditText extends AppCompatEditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontView);
        FontType fontType = FontType.parse(a.getInt(R.styleable.FontView_fontType, 0));
        a.recycle();
        setTypeface(FontUtils.loadFont(context, fontType));
    }
}
