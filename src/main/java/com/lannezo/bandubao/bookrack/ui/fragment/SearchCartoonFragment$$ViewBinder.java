/*
 * ButterKnife binder for SearchCartoonFragment. bind finds the required hot-question RecyclerView
 * by id and stores it in the fragment's field, and unbind sets that field back to null.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class SearchCartoonFragment$$ViewBinder<T extends SearchCartoonFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_question, "field 'hotQuestion'");
    target.hotQuestion = (RecyclerView) finder.castView(view, R.id.hot_question, "field 'hotQuestion'");
  }

  @Override public void unbind(T target) {
    target.hotQuestion = null;
  }
}
