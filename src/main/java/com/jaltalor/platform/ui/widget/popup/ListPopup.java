/*
 * Builds a dimmed, full-size overlay that holds a title and one text row per builder item,
 * attaches it to the builder's parent view on show and removes it on dismiss. The constructor
 * reads the Builder once, so the activity, title and items must be set before build(); later
 * changes to the Builder do not rebuild the rows. The overlay having a parent is the showing
 * state, and show, dismiss and isShowing all read it, so each acts only once. A row tap reports
 * its position to the select listener and then dismisses, which in turn calls the dismiss
 * listener.
 */
package com.jaltalor.platform.ui.widget.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.ui.widget.listener.OnDismissListener;
import com.jaltalor.platform.ui.widget.listener.OnItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices shown over a page (in its parent view): a title and one row per item, the
 * selected one highlighted. A tap on a row chooses it and closes the list; a tap outside closes it
 * when it is cancelable.
 */
public class ListPopup {

    private final Builder builder;
    private final FrameLayout overlay;
    /**
     * Row views in item order, so index i matches builder item i; setSelectedPosition relies on
     * that.
     */
    private final List<TextView> rows = new ArrayList<>();
    private OnDismissListener dismissListener;
    /**
     * Defaults to false, so a tap on the dim area does nothing until setCancelable(true) is
     * called.
     */
    private boolean cancelable;

    private ListPopup(final Builder builder) {
        this.builder = builder;
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(0x66000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads cancelable at tap time, so setCancelable takes effect even after the popup
                // is shown.
                if (cancelable) dismiss();
            }
        });
        LinearLayout list = new LinearLayout(builder.activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Makes the list consume its own taps. Without it, a tap on the title or between rows
        // would reach the overlay and close a cancelable popup.
        list.setClickable(true);
        // 12 dp in pixels, truncated by the cast: at density 2.0 this is 24 px, and at 1.5 it is
        // 18 px.
        int padding = (int) (12 * builder.activity.getResources().getDisplayMetrics().density);
        TextView title = new TextView(builder.activity);
        title.setText(builder.title);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(0xFF999999);
        list.addView(title);
        for (int i = 0; i < builder.items.size(); i++) {
            // Copied to a final local so that each click listener keeps its own index.
            final int position = i;
            TextView row = new TextView(builder.activity);
            row.setText(builder.items.get(i).getText());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The select listener runs before dismiss, so it still sees the popup showing,
                    // and the dismiss listener fires after it.
                    if (builder.selectListener != null) builder.selectListener.onItemSelect(ListPopup.this, position);
                    dismiss();
                }
            });
            rows.add(row);
            list.addView(row);
        }
        // The list spans the overlay's width and only its content's height, at the top left, where
        // FrameLayout places children by default.
        overlay.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Colours the row at position with the highlight colour and every other row with the plain
     * one; a position outside 0..size-1 leaves all rows plain.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setTextColor(i == position ? 0xFFFF6A3C : 0xFF333333);
        }
    }

    public void show() {
        // Adding a view that already has a parent would throw, so a second show does nothing.
        // parentView must have been set on the Builder.
        if (overlay.getParent() == null) {
            builder.parentView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void dismiss() {
        // Only a showing popup is removed and reported, so repeated dismiss calls notify the
        // listener once.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (dismissListener != null) dismissListener.onDismiss(this);
        }
    }

    /**
     * A row's text.
     */
    public interface Item {
        String getText();
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private List<? extends Item> items = new ArrayList<>();
        private OnItemSelectListener selectListener;
        private ViewGroup parentView;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<? extends Item> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemSelectListener(OnItemSelectListener listener) {
            this.selectListener = listener;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public ListPopup build() {
            return new ListPopup(this);
        }
    }
}
