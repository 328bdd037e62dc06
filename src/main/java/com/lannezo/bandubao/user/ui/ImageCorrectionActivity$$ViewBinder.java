/*
 * Wires ImageCorrectionActivity's views and click handlers to its layout. bind finds each required
 * ID in source, casts it into the matching field, and attaches debouncing listeners that forward
 * clicks to the activity's methods; unbind sets the same fields back to null.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class ImageCorrectionActivity$$ViewBinder<T extends com.lannezo.bandubao.user.ui.ImageCorrectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing ID makes findRequiredView fail with the quoted description, so every listed ID
    // must be present in the layout.
    view = finder.findRequiredView(source, R.id.iv_left_right, "field 'iv_left_right'");
    target.iv_left_right = finder.castView(view, R.id.iv_left_right, "field 'iv_left_right'");
    view = finder.findRequiredView(source, R.id.iv_up_down, "field 'iv_up_down'");
    target.iv_up_down = finder.castView(view, R.id.iv_up_down, "field 'iv_up_down'");
    view = finder.findRequiredView(source, R.id.resvice, "field 'resvice'");
    target.resvice = finder.castView(view, R.id.resvice, "field 'resvice'");
    view = finder.findRequiredView(source, R.id.tv_left_right, "field 'tv_left_right'");
    target.tv_left_right = finder.castView(view, R.id.tv_left_right, "field 'tv_left_right'");
    view = finder.findRequiredView(source, R.id.tv_up_down, "field 'tv_up_down'");
    target.tv_up_down = finder.castView(view, R.id.tv_up_down, "field 'tv_up_down'");
    view = finder.findRequiredView(source, R.id.iv_turn_right, "field 'mIvTurnRight'");
    target.mIvTurnRight = finder.castView(view, R.id.iv_turn_right, "field 'mIvTurnRight'");
    // showDialog and back are each bound both as a field and as a click target, so the same view
    // serves as the reference and the trigger.
    view = finder.findRequiredView(source, R.id.showDialog, "field 'showDialog' and method 'showDialog'");
    target.showDialog = finder.castView(view, R.id.showDialog, "field 'showDialog'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so rapid taps on
    // this icon toggle the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "field 'mBack' and method 'back'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    // The three option rows and the finish button are bound only to methods; they have no fields,
    // and unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.ll_left_right, "method 'clickLeftRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLeftRight();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_up_down, "method 'clickUpDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickUpDown();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_turn_right, "method 'clickTurnRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTurnRight();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_finish, "method 'clickFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFinish();
      }
    });
  }

  /**
   * Only fields are nulled; after this, saveImage skips its work because resvice is null.
   */
  @Override public void unbind(T target) {
    target.iv_left_right = null;
    target.iv_up_down = null;
    target.resvice = null;
    target.tv_left_right = null;
    target.tv_up_down = null;
    target.mIvTurnRight = null;
    target.showDialog = null;
    target.mBack = null;
  }
}
