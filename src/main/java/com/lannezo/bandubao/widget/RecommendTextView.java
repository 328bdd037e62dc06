/*
 * Styles a TextView as a small label with a fixed background drawable, white text at 11sp and
 * centered gravity, all applied in code.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ResourceUtil;

public class RecommendTextView extends TextView {

    public RecommendTextView(Context context) {
        this(context, null);
    }

    public RecommendTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so every construction path gets this styling;
     * because it runs after super, it replaces any background, text color, size or gravity given
     * in XML attributes.
     */
    public RecommendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_command);
        setTextColor(ResourceUtil.getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
    }

}
