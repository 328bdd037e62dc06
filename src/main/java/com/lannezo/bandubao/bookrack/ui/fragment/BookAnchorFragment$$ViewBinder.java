/*
 * Wires the views of a BookAnchorFragment's inflated layout into the fragment's fields and
 * attaches its two click handlers, and unbind clears those fields again. bind looks up each id in
 * source through the Finder: findRequiredView fails when the id is not present, and castView
 * converts the found View to the field's declared type. Each description string only names the
 * field or method in that failure message. bind has to run before the fragment touches any of
 * these fields, and after unbind every field is null again.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class BookAnchorFragment$$ViewBinder<T extends BookAnchorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.rvBaseItemList = finder.castView((View) finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'"), R.id.rv_base_item_list, "field 'rvBaseItemList'");
    // ltTitle is declared as a plain View, so the lookup result is assigned without castView.
    target.ltTitle = (View) finder.findRequiredView(source, R.id.title_bar_baselist, "field 'ltTitle'");
    target.ivTitlebarRightIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'"), R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    target.tvTitlebarTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    View view;
    // One lookup serves both the ivBack field and the back() click binding, which is why the
    // description names both.
    view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a burst of taps does not call
    // back() and finish the activity several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // rl_my_recordbook is the header row for the user's own recording, and tapping it calls
    // gotoAnchor, which asks before making that recording current.
    view = (View) finder.findRequiredView(source, R.id.rl_my_recordbook, "field 'rlmyrecordbook' and method 'gotoAnchor'");
    target.rlmyrecordbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAnchor();
      }
    });
    target.tvmyrecord = (View) finder.findRequiredView(source, R.id.tv_my_record, "field 'tvmyrecord'");
    target.myRecordtime = finder.castView((View) finder.findRequiredView(source, R.id.tv_record_time, "field 'myRecordtime'"), R.id.tv_record_time, "field 'myRecordtime'");
    target.myListentimes = finder.castView((View) finder.findRequiredView(source, R.id.tv_listentimes, "field 'myListentimes'"), R.id.tv_listentimes, "field 'myListentimes'");
    target.myHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_anchor_head, "field 'myHead'"), R.id.iv_anchor_head, "field 'myHead'");
    target.myHeadHeadV = finder.castView((View) finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'myHeadHeadV'"), R.id.iv_anchor_head_v, "field 'myHeadHeadV'");
    target.myName = finder.castView((View) finder.findRequiredView(source, R.id.tv_anchor_name, "field 'myName'"), R.id.tv_anchor_name, "field 'myName'");
  }

  /**
   * Every field assigned in bind is nulled here, including ivBack and rlmyrecordbook, which also
   * carry the click listeners.
   */
  @Override public void unbind(T target) {
    target.rvBaseItemList = null;
    target.ltTitle = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
    target.rlmyrecordbook = null;
    target.tvmyrecord = null;
    target.myRecordtime = null;
    target.myListentimes = null;
    target.myHead = null;
    target.myHeadHeadV = null;
    target.myName = null;
  }
}
