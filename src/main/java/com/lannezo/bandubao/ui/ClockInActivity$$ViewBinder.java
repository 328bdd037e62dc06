/*
 * Fills the check-in activity's fields from its layout by id and attaches click handlers: the
 * notify switch, the check-in button and the back icon each call the matching activity method.
 * Each required lookup fails when its view is missing from the source. unbind nulls only the
 * fields; the listeners stay on the views.
 */
package com.lannezo.bandubao.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class ClockInActivity$$ViewBinder<T extends ClockInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'title'");
    target.title = finder.castView(view, R.id.tv_middle, "field 'title'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.layout_title, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    target.layoutItem = finder.castView(view, R.id.layout_item, "field 'layoutItem'");
    view = finder.findRequiredView(source, R.id.tv_read_days, "field 'readDays'");
    target.readDays = finder.castView(view, R.id.tv_read_days, "field 'readDays'");
    view = finder.findRequiredView(source, R.id.layout_reward, "field 'layoutReward'");
    target.layoutReward = finder.castView(view, R.id.layout_reward, "field 'layoutReward'");
    // This view is both stored in switchNotify and given a listener, so the description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.tv_switch_notify, "field 'switchNotify' and method 'switchNotify'");
    target.switchNotify = finder.castView(view, R.id.tv_switch_notify, "field 'switchNotify'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // sends one toggle request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.switchNotify();
      }
    });
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.bander, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.bander, "field 'convenientBanner'");
    // The check-in and back views are looked up only to attach listeners and are kept in no field.
    view = finder.findRequiredView(source, R.id.btn_clock, "method 'clockIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clockIn();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Only field references are released here; the views themselves are untouched.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.titleLayout = null;
    target.layoutItem = null;
    target.readDays = null;
    target.layoutReward = null;
    target.switchNotify = null;
    target.scrollView = null;
    target.convenientBanner = null;
  }
}
