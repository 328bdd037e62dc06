/*
 * Connects the AppSettingActivity layout to its fields and click handlers. bind looks up each
 * required view by id and stores the title TextView in the target. It also attaches debouncing
 * click listeners that forward to topBack, aboutApp, update and logout. unbind clears only the
 * stored field, so the listeners stay on the views.
 */
package com.lannezo.bandubao.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class AppSettingActivity$$ViewBinder<T extends AppSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the inflated layout, and the quoted
    // description names the field or method in the error.
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'mTvMiddle'");
    target.mTvMiddle = finder.castView(view, R.id.tv_middle, "field 'mTvMiddle'");
    view = finder.findRequiredView(source, R.id.iv_left, "method 'topBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.topBack();
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'aboutApp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.aboutApp();
      }
    });
    view = finder.findRequiredView(source, R.id.update, "method 'update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.update();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvMiddle = null;
  }
}
