/*
 * Shows an eye icon as the right compound drawable and toggles password masking when it is tapped.
 * An ACTION_UP inside the icon area flips passwordVisible and swaps the icon through
 * updateToggleIcon. It also switches the input type between visible and hidden password, then
 * moves the cursor to the end. A right drawable already set from the layout is kept until the
 * first toggle replaces it.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltalor.platform.R;

public class PasswordEditText extends AppCompatEditText {
    private boolean passwordVisible = false;
    private Drawable toggleIcon;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initToggleIcon();
    }

    private void initToggleIcon() {
        // Index 2 of getCompoundDrawables is the right drawable.
        toggleIcon = getCompoundDrawables()[2];
        if (toggleIcon == null) {
            updateToggleIcon(true, passwordVisible);
        }
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    public void updateToggleIcon(boolean visible, boolean isPasswordVisible) {
        // Hiding removes only the right drawable and leaves passwordVisible unchanged.
        if (!visible) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    null, getCompoundDrawables()[3]);
            return;
        }
        passwordVisible = isPasswordVisible;
        //根据状态显示图片
        int drawableId;
        if (!passwordVisible) {
            drawableId = R.mipmap.jaltalor_login_icon_eye_n;
        } else {
            drawableId = R.mipmap.jaltalor_login_icon_eye_h;
        }
        // The two-argument getDrawable, which takes a theme, exists from API 21; older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toggleIcon = getResources().getDrawable(drawableId, null);
        } else {
            toggleIcon = getResources().getDrawable(drawableId);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        toggleIcon.setBounds(0, 0, toggleIcon.getIntrinsicWidth(), toggleIcon.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], toggleIcon, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // True when x lies in the right padding area that holds the drawable, between the
            // start of the total right padding and the plain right padding.
            boolean touchable = event.getX() > getWidth() - getTotalPaddingRight()
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            // A hidden icon leaves the right drawable null, so taps there do nothing.
            if (drawable != null && touchable) {
                passwordVisible = !passwordVisible;
                updateToggleIcon(true, passwordVisible);
                if (passwordVisible) {
                    setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                setSelection(getText().length());
            }
        }
        return super.onTouchEvent(event);
    }
}
