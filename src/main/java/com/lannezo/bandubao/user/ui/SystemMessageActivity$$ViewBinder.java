/*
 * Connects a SystemMessageActivity to its layout. bind finds four required views by id and stores
 * them in the activity's fields, then makes the back view call Back through a debounced listener.
 * unbind sets the four fields back to null.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class SystemMessageActivity$$ViewBinder<T extends SystemMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tv_middle = finder.castView(finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'"), R.id.tv_middle, "field 'tv_middle'");
    target.rv_message = finder.castView(finder.findRequiredView(source, R.id.rv_message, "field 'rv_message'"), R.id.rv_message, "field 'rv_message'");
    target.tablayout = finder.castView(finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'"), R.id.tablayout, "field 'tablayout'");
    target.tv_empty = finder.castView(finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'"), R.id.tv_empty, "field 'tv_empty'");
    View view;
    // The back view is only a tap target and is not stored in a field.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'Back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_middle = null;
    target.rv_message = null;
    target.tablayout = null;
    target.tv_empty = null;
  }
}
