/*
 * Connects a CartoonDetailActivity's annotated fields and click handlers to its inflated layout.
 * bind looks up each view by resource id in source, casts it to the field's declared type and
 * stores it on target. For clickable ids it also attaches a debounced listener that forwards to
 * the matching handler on target. unbind later sets the same stored fields back to null. Every
 * lookup is required, so bind must run after the layout is set. Any id absent from the layout
 * makes bind fail, with the description string naming the field or method.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

/**
 * Typed on T extends CartoonDetailActivity so the field assignments and handler calls compile
 * against that class and any subclass. With ButterKnife.bind(this), as the activity calls it,
 * target and source are the same activity.
 */
public class CartoonDetailActivity$$ViewBinder<T extends CartoonDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each assignment replaces the previous view before
    // it is cast or given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'expandTextView'");
    // castView converts the found view to the field's type, so a layout view of a different class
    // fails here rather than at a later use.
    target.expandTextView = finder.castView(view, R.id.expand_text_view, "field 'expandTextView'");
    view = finder.findRequiredView(source, R.id.tv_read_books, "field 'tvTotalTime'");
    target.tvTotalTime = finder.castView(view, R.id.tv_read_books, "field 'tvTotalTime'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'convenientBanner'");
    // The ConvenientBanner field is filled from the iv_bg id, so that id in the layout has to be a
    // ConvenientBanner for the cast to succeed.
    target.convenientBanner = finder.castView(view, R.id.iv_bg, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.tv_cartoon_title, "field 'tvCartoonTitle'");
    target.tvCartoonTitle = finder.castView(view, R.id.tv_cartoon_title, "field 'tvCartoonTitle'");
    view = finder.findRequiredView(source, R.id.tv_age_tag, "field 'tvAgeTag'");
    target.tvAgeTag = finder.castView(view, R.id.tv_age_tag, "field 'tvAgeTag'");
    view = finder.findRequiredView(source, R.id.rl_tags, "field 'rlTags'");
    target.rlTags = finder.castView(view, R.id.rl_tags, "field 'rlTags'");
    // When one id backs both a field and a handler, a single lookup serves both and the
    // description names both, so a failure message points at either use.
    view = finder.findRequiredView(source, R.id.tiv_record, "field 'tivRecord' and method 'goRecord'");
    target.tivRecord = finder.castView(view, R.id.tiv_record, "field 'tivRecord'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls goRecord once; the same wrapper guards every handler
    // below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRecord(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tiv_play, "field 'tivPlay' and method 'goPlay'");
    target.tivPlay = finder.castView(view, R.id.tiv_play, "field 'tivPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPlay(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_anchor_name, "field 'anchorname'");
    target.anchorname = finder.castView(view, R.id.tv_anchor_name, "field 'anchorname'");
    view = finder.findRequiredView(source, R.id.tv_audio_time, "field 'audiotime'");
    target.audiotime = finder.castView(view, R.id.tv_audio_time, "field 'audiotime'");
    view = finder.findRequiredView(source, R.id.rl_anchor, "field 'rlAnchor'");
    target.rlAnchor = finder.castView(view, R.id.rl_anchor, "field 'rlAnchor'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorHead'");
    target.anchorHead = finder.castView(view, R.id.iv_anchor_head, "field 'anchorHead'");
    view = finder.findRequiredView(source, R.id.ll_other_anchor, "field 'otherAnchor'");
    target.otherAnchor = finder.castView(view, R.id.ll_other_anchor, "field 'otherAnchor'");
    view = finder.findRequiredView(source, R.id.rl_book_record, "field 'rlBookRecord'");
    target.rlBookRecord = finder.castView(view, R.id.rl_book_record, "field 'rlBookRecord'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'headV'");
    target.headV = finder.castView(view, R.id.iv_anchor_head_v, "field 'headV'");
    view = finder.findRequiredView(source, R.id.iv_zan, "field 'iv_zan'");
    target.iv_zan = finder.castView(view, R.id.iv_zan, "field 'iv_zan'");
    view = finder.findRequiredView(source, R.id.iv_book_push, "field 'iv_book_push' and method 'pushAudio'");
    target.iv_book_push = finder.castView(view, R.id.iv_book_push, "field 'iv_book_push'");
    // pushAudio takes no argument, so the clicked view p0 is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pushAudio();
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_more_anchor, "field 'ibtnMoreAnchor' and method 'goMoreAnchor'");
    target.ibtnMoreAnchor = finder.castView(view, R.id.ibtn_more_anchor, "field 'ibtnMoreAnchor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMoreAnchor(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_likecount, "field 'likecount'");
    target.likecount = finder.castView(view, R.id.tv_likecount, "field 'likecount'");
    view = finder.findRequiredView(source, R.id.fl_background, "field 'fl_bg'");
    target.fl_bg = finder.castView(view, R.id.fl_background, "field 'fl_bg'");
    view = finder.findRequiredView(source, R.id.iv_anthor_comment, "field 'imvComment'");
    target.imvComment = finder.castView(view, R.id.iv_anthor_comment, "field 'imvComment'");
    view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
    target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
    view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'tvBuybook' and method 'buyBook'");
    target.tvBuybook = finder.castView(view, R.id.tv_buy_book, "field 'tvBuybook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyBook();
      }
    });
    // The iv_book_play view both fills btnPlay and calls newGoPlay, which in the activity forwards
    // to goPlay.
    view = finder.findRequiredView(source, R.id.iv_book_play, "field 'btnPlay' and method 'newGoPlay'");
    target.btnPlay = finder.castView(view, R.id.iv_book_play, "field 'btnPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newGoPlay(p0);
      }
    });
    // audio_delete is declared as a plain View, so the found view is stored directly without a
    // cast.
    view = finder.findRequiredView(source, R.id.layout_audio_delete, "field 'audio_delete'");
    target.audio_delete = view;
    // The ids from here on are only click sources: nothing is stored on target, which is why
    // unbind has no matching line for them.
    view = finder.findRequiredView(source, R.id.btn_anthor_comment, "method 'goComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goComment();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_book, "method 'newGoRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newGoRecord(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_anthor_zan, "method 'likeAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.likeAudio();
      }
    });
  }

  /**
   * Nulls each field bind stored so the activity no longer holds its views; the click listeners
   * stay attached to those views. The activity reaches this through ButterKnife.unbind in
   * onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.expandTextView = null;
    target.tvTotalTime = null;
    target.convenientBanner = null;
    target.tvCartoonTitle = null;
    target.tvAgeTag = null;
    target.rlTags = null;
    target.tivRecord = null;
    target.title = null;
    target.tivPlay = null;
    target.anchorname = null;
    target.audiotime = null;
    target.rlAnchor = null;
    target.anchorHead = null;
    target.otherAnchor = null;
    target.rlBookRecord = null;
    target.headV = null;
    target.iv_zan = null;
    target.iv_book_push = null;
    target.ibtnMoreAnchor = null;
    target.likecount = null;
    target.fl_bg = null;
    target.imvComment = null;
    target.tvComment = null;
    target.tvBuybook = null;
    target.btnPlay = null;
    target.audio_delete = null;
  }
}
