/*
 * Binds WebView2Activity's title view into tv_middle and makes a debounced click on iv_left call
 * Back. iv_left is looked up only for its listener, so unbind clears tv_middle alone. Each id must
 * be present in the layout, or findRequiredView fails.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class WebView2Activity$$ViewBinder<T extends com.lannezo.bandubao.user.ui.WebView2Activity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
        target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
        view = finder.findRequiredView(source, R.id.iv_left, "method 'Back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tv_middle = null;
    }
}
