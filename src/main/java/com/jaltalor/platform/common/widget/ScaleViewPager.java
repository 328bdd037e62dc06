/*
 * Passes both constructors to BaseViewPager and adds nothing, so it behaves exactly as that base
 * class.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.platform.view.banner.BaseViewPager;

public class ScaleViewPager extends BaseViewPager {
    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
