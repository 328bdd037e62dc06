/*
 * Connects the activity's views to its fields and click handlers. bind finds each required view by
 * id in the source, casts it when the field has a narrower type, and stores it on the target.
 * unbind clears those fields again. Both back buttons call the same back handler, and the buy
 * button only gets a listener, with no field.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class CartoonSetListActivity$$ViewBinder<T extends com.lannezo.bandubao.bookrack.ui.activity.CartoonSetListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.tv_title, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'list'");
    target.list = finder.castView(view, R.id.rv_base_item_list, "field 'list'");
    // This one view fills a field and also gets a handler, so a missing id fails with a
    // description that names both.
    view = finder.findRequiredView(source, R.id.btn_back_black, "field 'backB' and method 'back'");
    target.backB = finder.castView(view, R.id.btn_back_black, "field 'backB'");
    // DebouncingOnClickListener ignores clicks that come too close together, so a double tap calls
    // back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back_white, "field 'backW' and method 'back'");
    target.backW = finder.castView(view, R.id.btn_back_white, "field 'backW'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.buy_book, "method 'buyBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyBook();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only five fields are cleared because the buy button has no field; the click listeners stay
    // on their views.
    target.titleLayout = null;
    target.titleName = null;
    target.list = null;
    target.backB = null;
    target.backW = null;
  }
}
