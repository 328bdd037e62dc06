/*
 * A generic banner view that passes each of its three constructors to BaseBannerView and adds no
 * behaviour, so it works exactly as that base class.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.platform.view.banner.BaseBannerView;

public class ScaleBannerView<T> extends BaseBannerView<T> {
    public ScaleBannerView(Context context) {
        super(context);
    }

    public ScaleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
