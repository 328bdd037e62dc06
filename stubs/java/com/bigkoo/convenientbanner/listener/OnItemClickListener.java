/* Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner): the members the app calls. A
 * ViewPager of the holders' pages with indicator dots (listener.PageIndicatorListener), turning on
 * a timer. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
