/*
 * Looks up the required webView view in the source, casts it into the activity's mWebView field,
 * and sets that field back to null on unbind.
 */
package com.lannezo.bandubao.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class BorrowActivity$$ViewBinder<T extends BorrowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
