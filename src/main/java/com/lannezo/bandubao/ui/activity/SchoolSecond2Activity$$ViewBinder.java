/*
 * Binds the six views of the SchoolSecond2Activity layout to the activity's fields by resource id,
 * and releases them again. `findRequiredView` fails with the quoted field name when an id is
 * missing from the layout, and `castView` converts each found view to the field's declared type.
 */
package com.lannezo.bandubao.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class SchoolSecond2Activity$$ViewBinder<T extends SchoolSecond2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is set and before any field is used, because every field stays null
   * until this assigns it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.finish, "field 'mFinish'");
    target.mFinish = finder.castView(view, R.id.finish, "field 'mFinish'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.fl_video, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.fl_video, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.linear, "field 'mLinear'");
    target.mLinear = finder.castView(view, R.id.linear, "field 'mLinear'");
  }

  /**
   * Drops the activity's references to the views so they are no longer reachable from it after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mBack = null;
    target.mFinish = null;
    target.mTitle = null;
    target.mWebView = null;
    target.mLayout = null;
    target.mLinear = null;
  }
}
