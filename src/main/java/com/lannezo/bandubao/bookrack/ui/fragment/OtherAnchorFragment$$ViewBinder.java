/*
 * Binds OtherAnchorFragment to its inflated layout. bind looks up each id in the source view,
 * casts it to the field's declared type and stores it on the target, and adds click listeners that
 * call back into the fragment; unbind nulls the same fields. ButterKnife.bind in onCreateView runs
 * bind, and ButterKnife.unbind in onDestroyView runs unbind. findRequiredView fails with the
 * quoted description when an id is absent, so every id here must exist in the layout.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class OtherAnchorFragment$$ViewBinder<T extends com.lannezo.bandubao.bookrack.ui.fragment.OtherAnchorFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener below is attached to the view found
    // just before it.
    View view;
    view = finder.findRequiredView(source, R.id.rv_comment_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_comment_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'ltTitle'");
    target.ltTitle = finder.castView(view, R.id.rl_title, "field 'ltTitle'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // pending, so a double tap runs back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_likecount, "field 'likecount'");
    target.likecount = finder.castView(view, R.id.tv_likecount, "field 'likecount'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    // rl_bottom is declared as a plain View, so it is stored without a cast.
    target.rl_bottom = view;
    view = finder.findRequiredView(source, R.id.tv_share_audio, "field 'shareAudio' and method 'shareAudio'");
    target.shareAudio = finder.castView(view, R.id.tv_share_audio, "field 'shareAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareAudio();
      }
    });
    // These three buttons have no field, only a click handler, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.btn_record_book, "method 'gotoRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_anthor_zan, "method 'likeAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeAudio();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_anthor_comment, "method 'comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comment();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the click listeners stay on their views and keep the target
    // reachable.
    target.rvBaseItemList = null;
    target.ltTitle = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
    target.likecount = null;
    target.rl_bottom = null;
    target.shareAudio = null;
  }
}
