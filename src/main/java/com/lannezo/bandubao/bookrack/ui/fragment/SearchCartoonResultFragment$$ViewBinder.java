/*
 * ButterKnife binder for SearchCartoonResultFragment. bind looks up the required result TextView
 * by id, casts it and stores it in the fragment's field. unbind sets that field back to null, so
 * the fragment's null checks can tell it is gone.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class SearchCartoonResultFragment$$ViewBinder<T extends SearchCartoonResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_search_cartoon_result, "field 'ivSearchCartoonResult'");
    target.ivSearchCartoonResult = (TextView) finder.castView(view, R.id.iv_search_cartoon_result, "field 'ivSearchCartoonResult'");
  }

  @Override public void unbind(T target) {
    target.ivSearchCartoonResult = null;
  }
}
