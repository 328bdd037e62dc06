/*
 * Fills the five views of one book row's holder. bind looks up each id in the row view and casts
 * it to the field's type, and unbind clears the same five fields. If any id is missing from the
 * row layout, findRequiredView stops the bind with a message that names the field, so a layout
 * change has to keep all five ids.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class CartoonSetListActivity$CartoonSetAdapter$ViewHolder$$ViewBinder<T extends com.lannezo.bandubao.bookrack.ui.activity.CartoonSetListActivity.CartoonSetAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_book_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'image'");
    target.image = finder.castView(view, R.id.iv_book_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.iv_book_recommend, "field 'recommend'");
    target.recommend = finder.castView(view, R.id.iv_book_recommend, "field 'recommend'");
    view = finder.findRequiredView(source, R.id.kid_read_times, "field 'readTimes'");
    target.readTimes = finder.castView(view, R.id.kid_read_times, "field 'readTimes'");
    view = finder.findRequiredView(source, R.id.tv_book_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.tv_book_desc, "field 'desc'");
  }

  @Override
  public void unbind(T target) {
    // This clears exactly the fields set in bind; the views themselves are left as they are.
    target.name = null;
    target.image = null;
    target.recommend = null;
    target.readTimes = null;
    target.desc = null;
  }
}
