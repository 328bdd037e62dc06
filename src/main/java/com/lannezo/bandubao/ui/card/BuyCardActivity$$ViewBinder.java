/*
 * Fills the five view fields that BuyCardActivity uses from its inflated layout, and clears them
 * again. bind finds each view by id through the finder and casts it to the field's type. The
 * quoted field name is passed along so that a missing or wrongly typed view can be reported by
 * name. unbind nulls the same fields, so the activity no longer keeps references to those views.
 */
package com.lannezo.bandubao.ui.card;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obribex.view.banner.BannerView;
import com.lannezo.bandubao.R;

public class BuyCardActivity$$ViewBinder<T extends BuyCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.lijishibie, "field 'lijishibie'");
    target.lijishibie = finder.castView(view, R.id.lijishibie, "field 'lijishibie'");
    view = finder.findRequiredView(source, R.id.banner_view, "field 'mBannerView'");
    target.mBannerView = finder.castView(view, R.id.banner_view, "field 'mBannerView'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.cardManager, "field 'mCardManager'");
    target.mCardManager = finder.castView(view, R.id.cardManager, "field 'mCardManager'");
  }

  @Override public void unbind(T target) {
    target.mBack = null;
    target.lijishibie = null;
    target.mBannerView = null;
    target.mWebView = null;
    target.mCardManager = null;
  }
}
