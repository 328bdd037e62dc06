/*
 * Binds SearchAlbumFragment's five required views by id to its fields, casting where the field
 * type needs it, and unbind clears them all. A missing id fails binding with the named field.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.TagsContainerLayout;

public class SearchAlbumFragment$$ViewBinder<T extends SearchAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lt_history, "field 'ltHistory'");
    target.ltHistory = finder.castView(view, R.id.lt_history, "field 'ltHistory'");
    view = finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory'");
    // tvHistory is a plain View, so no cast is needed.
    target.tvHistory = view;
    view = finder.findRequiredView(source, R.id.rl_hot_tag, "field 'rlHotTag'");
    target.rlHotTag = finder.castView(view, R.id.rl_hot_tag, "field 'rlHotTag'");
    view = finder.findRequiredView(source, R.id.tv_hot_search, "field 'hotSearch'");
    target.hotSearch = finder.castView(view, R.id.tv_hot_search, "field 'hotSearch'");
    view = finder.findRequiredView(source, R.id.hot_question, "field 'hotQuestion'");
    target.hotQuestion = finder.castView(view, R.id.hot_question, "field 'hotQuestion'");
  }

  @Override
  public void unbind(T target) {
    target.ltHistory = null;
    target.tvHistory = null;
    target.rlHotTag = null;
    target.hotSearch = null;
    target.hotQuestion = null;
  }
}
