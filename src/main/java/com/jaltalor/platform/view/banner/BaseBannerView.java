/*
 * A generic FrameLayout for banners of item type T that adds no behaviour. Its three constructors
 * forward to FrameLayout's, for creation from code and from XML.
 */
package com.jaltalor.platform.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The base of the platform's banners of items of type T: a frame that holds the banner's pages.
 */
public class BaseBannerView<T> extends FrameLayout {
    public BaseBannerView(Context context) {
        super(context);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
