/*
 * Connects the login and register buttons in the activity's layout to its toLogin and toRegister
 * methods. bind must run after the layout is set, because a missing id fails at lookup. The
 * debouncing listener drops rapid repeat clicks.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class UserLoginRegisterActivity$$ViewBinder<T extends UserLoginRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_login, "method 'toLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_register, "method 'toRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegister();
      }
    });
  }

  /**
   * Nothing is released here because no view fields are stored on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
