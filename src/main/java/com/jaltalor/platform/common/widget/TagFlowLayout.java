/*
 * Adds no behaviour: both constructors pass straight to the flowlayout class, so layouts can refer
 * to it by this package's name.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hot-word flow of the search page: the flowlayout TagFlowLayout under the name its holder
 * uses.
 */
public class TagFlowLayout extends com.jaltalor.platform.ui.widget.flowlayout.TagFlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
