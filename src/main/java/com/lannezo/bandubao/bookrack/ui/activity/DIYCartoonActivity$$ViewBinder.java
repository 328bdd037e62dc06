/*
 * Binds the DIYCartoonActivity title bar to its fields and click handlers. The title text, right
 * text button and right icon are stored in fields, the right icon calls showGuide and the back
 * icon calls back. Every lookup is required, so a layout without one of these ids fails at bind
 * time. unbind clears the three fields.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class DIYCartoonActivity$$ViewBinder<T extends DIYCartoonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_right_text, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.tv_titlebar_right_text, "field 'rightBtn'");
    // One lookup serves both the rightIBtn field and the showGuide click listener, so the failure
    // message names both uses.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIBtn' and method 'showGuide'");
    target.rightIBtn = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIBtn'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // opens only one guide popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showGuide(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.rightBtn = null;
    target.rightIBtn = null;
  }
}
