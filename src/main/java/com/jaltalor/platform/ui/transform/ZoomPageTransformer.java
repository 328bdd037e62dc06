/*
 * Pager transformer that scales pages between minScale and maxScale by distance from the current
 * position and shifts them sideways so shrunken neighbours stay next to the current page. Position
 * is first reduced by paddingRatio, the left padding as a fraction of the padded content width, so
 * the page whose left edge sits at the left padding reads as 0. paddingRatio and pageWidth are
 * computed on the first call that finds them zero and then reused, so the pager and pages need
 * non-zero sizes before transforms give stable results.
 */
package com.jaltalor.platform.ui.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager的缩放
 * 缩放比例0.8~1
 * 当滑动到两边的item时, 可见范围
 *
 *  @see {@link ViewPager} 常规大小
 *  <pre>
 *             〇←--------ViewPager.width--------→〇
 *      -----------------------------------------------------
 *      |      |                                  |          |
 *      |      |                                  |          |
 *      |      |                                  |          |
 *      | item |                                  |   item   |
 *      |      |                                  |          |
 *      |      |                                  |          |
 *      -----------------------------------------------------
 * </pre>
 * 该样式可见范围
 *  <pre>
 *             〇←--------ViewPager.width--------→〇
 *             〇←--view.width-→〇
 *          -----------------------------------------
 *          |  |                        |           |
 *          |  |                        |           |
 *          |  |                        |           |
 *          |  |      ViewPager Item    |           |
 *          |  |                        |           |
 *          |  |                        |           |
 *          -----------------------------------------
 * </pre>
 */

public class ZoomPageTransformer implements ViewPager.PageTransformer {

  private float translationOffset = 0;
  /**
   * pageWidth and paddingRatio use 0 to mean not yet computed, so each is recalculated on every
   * call until it comes out non-zero.
   */
  private float pageWidth = 0;
  private float paddingRatio = 0;
  private float maxScale = 1.0f;
  private float minScale = 0.8f;

  private ViewPager viewPager;
  private int pageMargin;

  public ZoomPageTransformer(ViewPager viewPager) {
    this.viewPager = viewPager;
  }

  @Override
  public void transformPage(View view, float position) {

    if (paddingRatio == 0) {
      float paddingLeft = viewPager.getPaddingLeft();
      float paddingRight = viewPager.getPaddingRight();
      // For example, a pager 1080 px wide with 100 px padding on each side gives 100 / 880, about
      // 0.114.
      paddingRatio = paddingLeft / (viewPager.getMeasuredWidth() - paddingLeft - paddingRight);
    }

    // ViewPager measures position against the padded content width, so without this shift the
    // centered page would read as paddingRatio rather than 0 and scale below 1.
    position = position - paddingRatio;
    if (pageWidth == 0) {
      pageWidth = view.getWidth();
      // With the default scales this is (2 - 1.0 - 0.8) / 2 = 0.1 of the page width, for example
      // 100 px for a 1000 px page: how far each edge moves inward when a page shrinks to minScale
      // about its center.
      translationOffset = (2 - maxScale - minScale) * pageWidth / 2;
    }


    // Pages one or more widths to the left sit at minScale and move right by translationOffset, so
    // with the default center pivot their right edge stays where the unscaled page's right edge
    // would be.
    if (position <= -1) { //滑到左边后立即出现的item
      view.setTranslationX(translationOffset + pageMargin);
      view.setScaleX(minScale);
      view.setScaleY(minScale);
    } else if (position <= 1) { //-1~1之间是可见范围, 取决于ViewPager的width
      // 1 at position 0 and 0 at ±1; for example position 0.25 gives 0.75, so the scale is 0.8 +
      // 0.2 * 0.75 = 0.95.
      float scaleFactor = Math.abs(1 - Math.abs(position));
      float scaleXY = minScale + (maxScale - minScale) * scaleFactor;

      view.setScaleX(scaleXY);
      view.setScaleY(scaleXY);

      // Shift is linear and opposite to position: +translationOffset at -1 and -translationOffset
      // at +1, matching the outer branches, and 0 at the center, so pages do not jump at the range
      // edges.
      float transFactor = -translationOffset * position;
      // The pageMargin term grows from nothing at |position| 0.5 to its full value at 1, meeting
      // the offset used beyond the range.
      if (position <= -0.5f) { // 左侧item
        view.setTranslationX(transFactor + pageMargin * Math.abs(Math.abs(position) - 0.5f) / 0.5f);
      } else if (position <= 0f) { // (-0.5f, 0]
        view.setTranslationX(transFactor);
      } else if (position >= 0.5f) { // 右侧item
        view.setTranslationX(transFactor - pageMargin * Math.abs(Math.abs(position) - 0.5f) / 0.5f);
      } else { // (0, 0.5f)
        view.setTranslationX(transFactor);
      }

    } else { // 滑到右边后立即出现的item
      view.setScaleX(minScale);
      view.setScaleY(minScale);
      view.setTranslationX(-translationOffset - pageMargin);
    }
  }
}
