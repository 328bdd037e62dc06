/*
 * The attributes are read once in the constructor, where the pager is created and added as the
 * only child. Auto-play is one Runnable posted on this view. Every change that can affect it
 * (adapter, auto flag, attaching) removes any pending post and schedules again, and detaching
 * removes it, so at most one post is pending and none runs while the view is off-screen. onMeasure
 * turns an exact width into an exact height when banner_w2h is positive.
 */
package com.obribex.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obribex.view.banner.pager.BannerViewPager;

/**
 * A banner: a BannerViewPager that fills the view (its height from the width-to-height ratio
 * banner_w2h when given) and, when auto is on, turns to the next page every banner_autoMs.
 */
public class BannerView extends FrameLayout {
    private final BannerViewPager viewPager;
    private boolean auto;
    private long autoMs;
    private float w2h;

    /**
     * Reposts itself after every run, even when it did not turn the page, so auto-play picks up
     * once the adapter has more than one page.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // Turns the page only when there are two or more pages, moving one page on with a
            // smooth scroll.
            if (auto && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            scheduleAutoPlay();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, BannerResources.Styleable.BannerView);
        // The defaults are the period from the banner_view_auto_duration integer resource, auto
        // on, no side padding, and a w2h of 0, which turns off the height rule.
        autoMs = a.getInt(BannerResources.Styleable.BannerView_banner_autoMs,
                getResources().getInteger(BannerResources.IntegerResources.banner_view_auto_duration));
        auto = a.getBoolean(BannerResources.Styleable.BannerView_banner_isAuto, true);
        int paddingLeft = a.getDimensionPixelSize(BannerResources.Styleable.BannerView_banner_pagerPaddingLeft, 0);
        int paddingRight = a.getDimensionPixelSize(BannerResources.Styleable.BannerView_banner_pagerPaddingRight, 0);
        w2h = a.getFloat(BannerResources.Styleable.BannerView_banner_w2h, 0f);
        // The TypedArray is recycled after the last read and must not be used afterwards.
        a.recycle();

        viewPager = new BannerViewPager(context);
        // With clipToPadding off and side padding set, the neighbouring pages show in the padding
        // areas.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(paddingLeft, 0, paddingRight, 0);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(BannerPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        scheduleAutoPlay();
    }

    public void addOnPageChangeListener(BannerViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
        scheduleAutoPlay();
    }

    private void scheduleAutoPlay() {
        // Removing first keeps a reschedule from leaving two posts pending. Nothing is posted
        // while the view is detached, because onAttachedToWindow schedules again then.
        removeCallbacks(autoPlay);
        if (auto && isAttachedToWindow()) {
            postDelayed(autoPlay, autoMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (w2h > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact width of 1080 with w2h 2.5 gives a height of 432. Only an EXACTLY width is
            // used, so other width modes keep the height spec they were given.
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) / w2h);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
