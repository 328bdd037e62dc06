/*
 * A text view that draws a count badge over its own content by handing sizing and drawing to a
 * helper, and that can be placed over another view. setTargetView detaches it from any current
 * parent, then adds it to the target's BadgeContainer, creating that container in the target's
 * slot when the target sits in another kind of ViewGroup.
 */
package com.dalvirio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.widget.layout.BadgeContainer;

public class BadgeView extends TextView {

    private BadgeViewHelper helper;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper reads the badge attributes from attrs and invalidates this view when the
        // count, color or offsets change.
        helper = new BadgeViewHelper(this, context, attrs);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new width becomes the badge's horizontal anchor, so the badge is drawn against the
        // right edge, less the right offset.
        helper.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.draw(canvas);
    }

    /**
     *
     * @param count
     *            count
     * @return the badge helper
     */
    public BadgeViewHelper setBadgeCount(int count) {
        return helper.setBadgeCount(count);
    }

    /**
     * set target view,BadgeView is attached to.
     * @param view
     *            view
     */
    public void setTargetView(View view) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);// remove self from
            // previous parentView
        }
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof BadgeContainer) {
            ((BadgeContainer) view.getParent()).addView(this);
        } else if (view.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) view.getParent();
            // Keeping the index and layout params lets the wrapper take the target's exact place
            // among its siblings.
            int parentIndex = parentContainer.indexOfChild(view);
            parentContainer.removeView(view);

            BadgeContainer badgeContainer = new BadgeContainer(getContext());
            ViewGroup.LayoutParams parentLayoutParams = view.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);

            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            parentContainer.addView(badgeContainer, parentIndex,
                    parentLayoutParams);

            badgeContainer.addView(view);
            badgeContainer.addView(this);

        } else if (view.getParent() == null) {
            // A target without a parent cannot be wrapped, so only an error is logged and the
            // badge stays detached.
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        }
    }
}
