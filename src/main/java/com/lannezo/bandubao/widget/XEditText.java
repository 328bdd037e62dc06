/*
 * An EditText whose left and right compound drawables act as tap targets with their own listeners.
 * Long-click is turned off at construction. setDrawableRightVisible hides or restores the right
 * drawable, keeping the first one it sees so a hidden icon can come back. onTouchEvent checks each
 * touch-up against the right icon, then the left. Only when neither listener claims the touch is
 * it handled as normal editing.
 */
package com.lannezo.bandubao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
    /**
     * Indexes into the array from getCompoundDrawables, ordered left, top, right, bottom.
     */
    public final int DRAWABLE_RIGHT = 2;
    /**
     * Filled on the first call to setDrawableRightVisible and reused afterwards, so the icon
     * survives being hidden.
     */
    private Drawable rightDrawable;
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_BOTTOM = 3;

    private OnDrawableLeftClickListener leftListener;
    private OnDrawableRightClickListener rightListener;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public XEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Long-press is disabled on every constructor path, so holding the field does not start
        // text selection.
        setLongClickable(false);
    }

    public void setDrawableLeftListener(OnDrawableLeftClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setDrawableRightListener(OnDrawableRightClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public interface OnDrawableLeftClickListener {
        void onLeftClick(View view);
    }

    public interface OnDrawableRightClickListener {
        void onRightClick(View view);
    }

    public void setDrawableRightVisible(boolean visible) {
        if (rightDrawable == null) {
            rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
        }
        Drawable tempDrawable = visible ? rightDrawable : null;
        // setCompoundDrawables keeps each drawable's existing bounds rather than resetting them to
        // intrinsic size.
        setCompoundDrawables(
                getCompoundDrawables()[DRAWABLE_LEFT],
                getCompoundDrawables()[DRAWABLE_TOP],
                tempDrawable,
                getCompoundDrawables()[DRAWABLE_BOTTOM]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-up events are checked for icon taps, and other actions go straight to
        // EditText.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (rightListener != null) {
                    Drawable rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // View-local x is compared with the view's own right edge,
                    // with a 100-pixel extra hit margin; the right listener is checked before the
                    // left.
                    if (rightDrawable != null
                            && event.getX() >= (getWidth() - rightDrawable.getBounds().width() - 100)) {
                        rightListener.onRightClick(this);
                        return true;
                    }
                }

                if (leftListener != null) {
                    Drawable leftDrawable = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left hit area runs from x 0 to the icon's bounds width, with no padding
                    // margin, for example 0 to 48.
                    if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
                        leftListener.onLeftClick(this);
                        return true;
                    }
                }
                break;
        }
        // A touch that no listener claims goes to EditText, which moves the cursor and takes focus
        // as usual.
        return super.onTouchEvent(event);
    }
}
