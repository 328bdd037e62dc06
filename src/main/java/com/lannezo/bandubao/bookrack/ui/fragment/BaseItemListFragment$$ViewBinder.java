/*
 * Binds the fragment's list and title-bar views from its inflated layout onto its fields, and
 * routes taps on the search icon and back arrow to the fragment's gotoSearch and goBack handlers.
 * bind must run before any of these fields is read, and unbind clears them so the fragment keeps
 * no view references once its view is gone.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class BaseItemListFragment$$ViewBinder<T extends BaseItemListFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given field description when the id is absent, so every view
    // listed here must exist in the layout.
    target.rvBaseItemList = finder.<RecyclerView>castView(finder.<View>findRequiredView(source, R.id.rv_base_item_list,
        "field 'rvBaseItemList'"), R.id.rv_base_item_list, "field 'rvBaseItemList'");

    View view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon,
        "field 'ivTitlebarRightIcon' and method 'gotoSearch'");
    target.ivTitlebarRightIcon = finder.<ImageView>castView(view, R.id.iv_titlebar_right_icon,
        "field 'ivTitlebarRightIcon'");
    // The debouncing listener ignores further taps until it re-enables after the current one, so a
    // fast double tap calls gotoSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.gotoSearch(clicked);
      }
    });

    target.tvTitlebarTitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_titlebar_title,
        "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");

    View backView = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'goBack'");
    target.ivBack = finder.<ImageView>castView(backView, R.id.iv_titlebar_back, "field 'ivBack'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay attached to the
    // views.
    target.rvBaseItemList = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
  }
}
