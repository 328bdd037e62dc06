/*
 * Binds the six child views of one row in the other-recordings list into a
 * BookAnchorFragment.MyListView.ViewHolder, and unbind clears them. It uses the same ids as the
 * fragment's own header (tv_anchor_name, iv_anchor_head and others), but source is the row's view,
 * so each holder finds the children of its own row. No click handlers are attached here, because
 * bindViewHolder sets the row's listener each time the row is bound.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class BookAnchorFragment$MyListView$ViewHolder$$ViewBinder<T extends BookAnchorFragment.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvanchorname = finder.castView((View) finder.findRequiredView(source, R.id.tv_anchor_name, "field 'tvanchorname'"), R.id.tv_anchor_name, "field 'tvanchorname'");
    target.tvlistentimes = finder.castView((View) finder.findRequiredView(source, R.id.tv_listentimes, "field 'tvlistentimes'"), R.id.tv_listentimes, "field 'tvlistentimes'");
    target.tvrecordtime = finder.castView((View) finder.findRequiredView(source, R.id.tv_record_time, "field 'tvrecordtime'"), R.id.tv_record_time, "field 'tvrecordtime'");
    // otherAnchor is kept as a plain View because the row code only attaches a click listener to
    // it.
    target.otherAnchor = (View) finder.findRequiredView(source, R.id.ll_other_anchor, "field 'otherAnchor'");
    target.anchorHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorHead'"), R.id.iv_anchor_head, "field 'anchorHead'");
    target.anchorHeadV = finder.castView((View) finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'anchorHeadV'"), R.id.iv_anchor_head_v, "field 'anchorHeadV'");
  }

  @Override public void unbind(T target) {
    target.tvanchorname = null;
    target.tvlistentimes = null;
    target.tvrecordtime = null;
    target.otherAnchor = null;
    target.anchorHead = null;
    target.anchorHeadV = null;
  }
}
