/*
 * Binds the sorting screen's book count label, horizontal list, done button and back button to the
 * activity's fields by view id, with ButterKnife failing on a missing view and naming the field in
 * its message; unbind clears all four fields.
 */
package com.lannezo.bandubao.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class BookSortingActivity$$ViewBinder<T extends BookSortingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bookCount, "field 'mBookCount'");
    target.mBookCount = finder.castView(view, R.id.bookCount, "field 'mBookCount'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.done, "field 'mDone'");
    target.mDone = finder.castView(view, R.id.done, "field 'mDone'");
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind, so the activity holds no views after unbinding.
    target.mBookCount = null;
    target.mRecyclerView = null;
    target.mDone = null;
    target.mBack = null;
  }
}
