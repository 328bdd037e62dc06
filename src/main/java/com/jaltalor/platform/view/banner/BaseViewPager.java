/*
 * A ViewPager that adds no behaviour; its two constructors forward to ViewPager's, for creation
 * from code and from XML.
 */
package com.jaltalor.platform.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The base of the platform's banner pagers.
 */
public class BaseViewPager extends ViewPager {
    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
