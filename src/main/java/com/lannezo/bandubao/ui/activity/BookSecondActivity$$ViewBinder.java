/*
 * Binds five required views of BookSecondActivity by id into its fields: the back, finish and buy
 * images, the title text and the BridgeWebView. No click listeners are attached here, because the
 * activity sets them itself in initWebView. unbind nulls all five fields.
 */
package com.lannezo.bandubao.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class BookSecondActivity$$ViewBinder<T extends BookSecondActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.finish, "field 'mFinish'");
    target.mFinish = finder.castView(view, R.id.finish, "field 'mFinish'");
    view = finder.findRequiredView(source, R.id.buy, "field 'mBuy'");
    target.mBuy = finder.castView(view, R.id.buy, "field 'mBuy'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    // castView fails with an error that names the field if the view found for the id is not of the
    // field's type.
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mBack = null;
    target.mFinish = null;
    target.mBuy = null;
    target.mTitle = null;
    target.mWebView = null;
  }
}
