/*
 * A TextView that styles itself as a command chip: the bg_command background, white 11sp text,
 * centred, applied in the constructor so every instance looks the same.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ResourceUtil;

public class CommandTextView extends TextView {
    public CommandTextView(Context context) {
        this(context, null);
    }

    public CommandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_command);
        setTextColor(ResourceUtil.getColor(R.color.white));
        // The size is in scaled pixels, so it follows the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
    }
}
