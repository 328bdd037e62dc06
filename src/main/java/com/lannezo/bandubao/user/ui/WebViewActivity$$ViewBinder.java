/*
 * Binds the title text view and the bridge web view into WebViewActivity's fields, and sends
 * clicks on the back view to its Back method. It must run after setContentView and before
 * initFromIntent, which uses both fields at once. A missing id or a wrong view type fails at
 * lookup.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'tv_middle'");
    target.tv_middle = finder.<TextView>castView(view, R.id.title, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'web_view'");
    target.web_view = finder.<BridgeWebView>castView(view, R.id.web_view, "field 'web_view'");
    view = finder.findRequiredView(source, R.id.back, "method 'Back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Back();
      }
    });
  }

  /**
   * Clearing the fields drops the activity's references to the views once they are unbound.
   */
  @Override
  public void unbind(T target) {
    target.tv_middle = null;
    target.web_view = null;
  }
}
