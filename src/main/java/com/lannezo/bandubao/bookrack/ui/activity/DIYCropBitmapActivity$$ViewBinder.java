/*
 * Binds DIYCropBitmapActivity's title text and CropImageView to its fields and wires four clicks:
 * back calls back, rotate-left calls rotate, confirm calls confirm and select calls goCamera.
 * Every view is required, so a layout missing one of these ids fails at bind time. Each listener
 * debounces rapid repeat taps. unbind clears only the two view fields.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class DIYCropBitmapActivity$$ViewBinder<T extends DIYCropBitmapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    // The rotate handler receives the clicked view; the other three handlers take no argument.
    view = finder.findRequiredView(source, R.id.btn_RotateLeft, "method 'rotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.rotate(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.confirm();
      }
    });
    // The select button goes to goCamera, which returns result code 200001 instead of picking an
    // image here.
    view = finder.findRequiredView(source, R.id.btn_select, "method 'goCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goCamera();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.cropImageView = null;
  }
}
