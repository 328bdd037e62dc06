/*
 * Connects a ReadBookSettingActivity to its layout. bind looks up each required view by id and
 * stores four of them in the activity's fields. It gives eight views debounced click listeners
 * that call the matching handler on the activity. unbind clears the four stored fields again, so
 * the fields are only usable between the two calls.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class ReadBookSettingActivity$$ViewBinder<T extends ReadBookSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The debug view is both a field and a click target, so it is found once and the same
    // reference is cast into the field and given the listener. The text string names both uses in
    // the error raised if the id is missing.
    view = finder.findRequiredView(source, R.id.debug, "field 'mDebug' and method 'debug'");
    target.mDebug = finder.castView(view, R.id.debug, "field 'mDebug'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.debug();
      }
    });
    // These two text views are only stored, with no click handling.
    target.mDataText = finder.castView(finder.findRequiredView(source, R.id.data_text, "field 'mDataText'"), R.id.data_text, "field 'mDataText'");
    target.tv_middle = finder.castView(finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'"), R.id.tv_middle, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.camera_swich, "field 'camera_swich' and method 'cameraSwich'");
    target.camera_swich = finder.castView(view, R.id.camera_swich, "field 'camera_swich'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cameraSwich();
      }
    });
    // From here on each view is only a tap target: it gets a listener but is not kept in any
    // field.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'topBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.topBack();
      }
    });
    view = finder.findRequiredView(source, R.id.common_issue, "method 'commonIssue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commonIssue();
      }
    });
    view = finder.findRequiredView(source, R.id.clearData, "method 'clearData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearData();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedback();
      }
    });
    view = finder.findRequiredView(source, R.id.change_bind, "method 'changeBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeBind();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_image_correction, "method 'clickImageCorrection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickImageCorrection();
      }
    });
  }

  /**
   * Only the stored fields are cleared; listeners already set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.mDebug = null;
    target.mDataText = null;
    target.tv_middle = null;
    target.camera_swich = null;
  }
}
