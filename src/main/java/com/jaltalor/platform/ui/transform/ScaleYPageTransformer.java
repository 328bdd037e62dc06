/*
 * Pager transformer that scales pages vertically by 1 minus their distance from center, floored at
 * 0.8; for example position 0.1 gives 0.9, and pages beyond one page away stay at 0.8.
 */
package com.jaltalor.platform.ui.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleYPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setScaleY(0.8f);
        } else if (position <= 1) {
            view.setScaleY(Math.max(0.8f, 1 - Math.abs(position)));
        } else {
            view.setScaleY(0.8f);
        }
    }
}
