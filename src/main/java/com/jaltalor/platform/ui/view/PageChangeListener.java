package com.jaltalor.platform.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Alias for ViewPager.f_2 that adds no members.
 */
public interface PageChangeListener extends ViewPager.f_2 {
}
