/* Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner): the members the app calls. A
 * ViewPager of the holders' pages with indicator dots (listener.PageIndicatorListener), turning on
 * a timer. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
