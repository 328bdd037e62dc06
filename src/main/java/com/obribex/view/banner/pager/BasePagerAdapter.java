package com.obribex.view.banner.pager;

import android.support.v4.view.PagerAdapter;

/**
 * The page adapter that BannerViewPager takes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
