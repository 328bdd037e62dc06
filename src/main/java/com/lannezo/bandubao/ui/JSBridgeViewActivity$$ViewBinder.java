/*
 * Ties a JSBridgeViewActivity to its views: bind finds three required views by id and casts them
 * into the web view and two text fields, and gives the left icon a debounced click listener that
 * calls back; unbind sets those three fields back to null.
 */
package com.lannezo.bandubao.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class JSBridgeViewActivity$$ViewBinder<T extends JSBridgeViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.isBridge_view, "field 'jsWebView'");
    target.jsWebView = finder.castView(view, R.id.isBridge_view, "field 'jsWebView'");
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'title'");
    target.title = finder.castView(view, R.id.tv_middle, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'right'");
    target.right = finder.castView(view, R.id.tv_right, "field 'right'");
    // The iv_left view is only given a listener and is not kept in a field, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.jsWebView = null;
    target.title = null;
    target.right = null;
  }
}
