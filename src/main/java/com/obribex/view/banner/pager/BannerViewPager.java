/*
 * A ViewPager with no added behaviour. The one-argument constructor serves code such as
 * BannerView, and the two-argument one serves layout inflation.
 */
package com.obribex.view.banner.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inside BannerView.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
