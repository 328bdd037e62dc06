/*
 * Scales each banner page down as it moves away from the centre. It also adjusts the pager's page
 * margin so the shrunken neighbours sit closer together. The position passed in is replaced by one
 * computed from the page's layout offset, and then clamped to the range -1 to 1.
 */
package com.obribex.view.banner.transform;

import android.os.Build;
import android.view.View;

import com.obribex.view.banner.pager.BannerViewPager;

public class ScalePageTransformer implements BannerViewPager.PageTransformer {
    private BannerViewPager viewPager;
    private float maxScale;
    private float minScale;
    private int baseMargin;

    public ScalePageTransformer(BannerViewPager viewPager, int baseMargin, float maxScale, float minScale) {
        this.maxScale = maxScale;
        this.minScale = minScale;
        this.baseMargin = baseMargin;
        this.viewPager = viewPager;
        // Keeps three pages on each side attached, so neighbouring scaled pages stay drawn.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void transformPage(View page, float position) {

        // For example, baseMargin 20, content width 300, maxScale 1.0 and minScale 0.8 give 20 −
        // 300 × 0.2 / 2 = −10. The negative margin pulls neighbours in to fill the gap their
        // shrinking leaves.
        int margin = Math.round(baseMargin - getContentWidth(viewPager) * (maxScale - minScale) / 2);
        if (margin != viewPager.getPageMargin()) {
            // Posted, so the margin change runs after the current transform pass instead of inside
            // it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setPageMargin(margin);
                }
            });
        }

        if (page.getParent() instanceof View) {
            BannerViewPager parent = (BannerViewPager) page.getParent();
            int paddingLeft = parent.getPaddingLeft();
            int scrollX = parent.getScrollX();
            int leftInScreen = page.getLeft();
            // The page's left edge relative to the visible content start. Dividing by the content
            // width gives pages from the centre, so 0 means centred.
            int offset = leftInScreen - paddingLeft - scrollX;
            position = offset / getContentWidth(parent);
        }

        if (position < -1.0F) {
            position = -1.0F;
        } else if (position > 1.0F) {
            position = 1.0F;
        }

        // For example, position 0.5 with scales 1.0 and 0.8 gives 1.0 − 0.1 = 0.9.
        float downScaleValue = Math.abs(position) * (maxScale - minScale);
        float scaleValue = maxScale - downScaleValue;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }
    }

    private float getContentWidth(View view) {
        return view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }
}
