/*
 * A support-library TabLayout preset to scrollable tabs, with grey unselected tab text and with
 * the selected text and the indicator in skin colour 0, read from SkinManager once at
 * construction.
 */
package com.jaltalor.platform.ui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * The channel tab strip of the home page, in the skin's colours.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_SCROLLABLE);
        setTabTextColors(0xFF666666, SkinManager.getColor(0));
        setSelectedTabIndicatorColor(SkinManager.getColor(0));
    }
}
