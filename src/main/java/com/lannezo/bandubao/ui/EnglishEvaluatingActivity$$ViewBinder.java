/*
 * Binds the four views of the activity's layout into its fields and clears them again. bind looks
 * each view up by id as a required view and casts it to the field's type. unbind nulls the same
 * four fields so the target no longer holds the views.
 */
package com.lannezo.bandubao.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class EnglishEvaluatingActivity$$ViewBinder<T extends EnglishEvaluatingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description passed along lets a missing or wrongly typed view fail with a message
    // naming the field it was meant for.
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.mBack = null;
    target.mTitle = null;
    target.mSwipeRefreshLayout = null;
  }
}
