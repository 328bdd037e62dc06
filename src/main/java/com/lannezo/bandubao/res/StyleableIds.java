package com.lannezo.bandubao.res;

import com.lannezo.bandubao.R;

/**
 * The attribute sets of the app's own views, as aapt makes them from res/values/app_attrs.xml.
 */
public class StyleableIds {
    /** TextViewPlus: bottom, left, right, top drawable heights and widths, index 0 to 7. */
    public static final int[] TextViewPlus = R.styleable.TextViewPlus;
}
