/*
 * Shows at most three lines and toggles between that and no limit on each tap; the view is its own
 * click listener.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A subject's description: three lines, opened in full and closed again by a tap.
 */
public class ExpandableSubjectTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableSubjectTextView(Context context) {
        this(context, null);
    }

    public ExpandableSubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        // A later setOnClickListener from outside replaces this one and stops the toggle.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line limit entirely.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
