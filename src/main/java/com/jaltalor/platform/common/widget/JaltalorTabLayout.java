/*
 * A TabLayout whose only change is that it always starts in scrollable mode.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The scrollable tab strip of the classify and download pages.
 */
public class JaltalorTabLayout extends TabLayout {

    public JaltalorTabLayout(Context context) {
        // Chains to the two-argument constructor, so inflated and code-built tabs both get the
        // scrollable mode.
        this(context, null);
    }

    public JaltalorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In scrollable mode the tabs keep their natural widths and the strip scrolls sideways
        // when they overflow.
        setTabMode(MODE_SCROLLABLE);
    }
}
