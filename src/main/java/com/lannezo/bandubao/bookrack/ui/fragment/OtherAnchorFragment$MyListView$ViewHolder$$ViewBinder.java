/*
 * Looks up the views of one comment row inside the ViewHolder's item view and stores them on the
 * holder; unbind nulls them again. The holder's constructor calls ButterKnife.bind(this,
 * itemView), so bind runs once for each created row. Every lookup is required, so the row layout
 * must contain all seven ids.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class OtherAnchorFragment$MyListView$ViewHolder$$ViewBinder<T extends com.lannezo.bandubao.bookrack.ui.fragment.OtherAnchorFragment.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comment_user, "field 'tvcommentuser'");
    target.tvcommentuser = finder.castView(view, R.id.tv_comment_user, "field 'tvcommentuser'");
    view = finder.findRequiredView(source, R.id.tv_comment_time, "field 'tvcommenttime'");
    target.tvcommenttime = finder.castView(view, R.id.tv_comment_time, "field 'tvcommenttime'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvcomment'");
    target.tvcomment = finder.castView(view, R.id.tv_comment, "field 'tvcomment'");
    // iv_anchor_head and iv_anchor_head_v are also looked up in the fragment header, but here the
    // search covers only this row's view.
    view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorhead'");
    target.anchorhead = finder.castView(view, R.id.iv_anchor_head, "field 'anchorhead'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'anchorheadV'");
    target.anchorheadV = finder.castView(view, R.id.iv_anchor_head_v, "field 'anchorheadV'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'commentlayout'");
    target.commentlayout = finder.castView(view, R.id.ll_comment, "field 'commentlayout'");
    // rl_comment is the row container, which bindViewHolder tags with the comment and makes
    // clickable.
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'layout'");
    target.layout = finder.castView(view, R.id.rl_comment, "field 'layout'");
  }

  @Override
  public void unbind(T target) {
    target.tvcommentuser = null;
    target.tvcommenttime = null;
    target.tvcomment = null;
    target.anchorhead = null;
    target.anchorheadV = null;
    target.commentlayout = null;
    target.layout = null;
  }
}
