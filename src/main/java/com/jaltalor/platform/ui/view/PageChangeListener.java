package com.jaltalor.platform.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Alias for ViewPager.OnPageChangeListener that adds no members.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
