/*
 * Connects SchoolFragment's three view fields to views found by id in the inflated layout, and
 * clears them again. SchoolFragment calls the two methods through ButterKnife.bind and
 * ButterKnife.unbind.
 */
package com.lannezo.bandubao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class SchoolFragment$$ViewBinder<T extends com.lannezo.bandubao.ui.fragment.SchoolFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, and castView
    // then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.down, "field 'mDown'");
    target.mDown = finder.castView(view, R.id.down, "field 'mDown'");
    view = finder.findRequiredView(source, R.id.swipe, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Nulling these fields is why SchoolFragment checks mSwipeRefreshLayout for null in page
   * callbacks.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mDown = null;
    target.mSwipeRefreshLayout = null;
  }
}
