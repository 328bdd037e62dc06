/*
 * Wires a login screen's layout to its activity. bind looks up each required view by its resource
 * id and stores the cast view in a field of the target; it attaches a debouncing click listener
 * that forwards to the matching public method. Four views get only a listener and no field. bind
 * must run before the activity touches these fields. unbind clears only the fields, and the
 * listeners stay on the views.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class UserLoginActivity$$ViewBinder<T extends UserLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed to findRequiredView and castView names the field or method, so an error can
   * say which view is missing or has the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
    target.iv_left = finder.castView(view, R.id.iv_left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
    target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    // This one view is both stored in a field and given a listener, so the label names both.
    view = finder.findRequiredView(source, R.id.cb_remember_password, "field 'cb_remember_password' and method 'clickRememberPassword'");
    target.cb_remember_password = finder.castView(view, R.id.cb_remember_password, "field 'cb_remember_password'");
    // DebouncingOnClickListener calls doClick in place of onClick, so a rapid second tap does not
    // call the method again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRememberPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    // These views get only a listener, so no field is set and unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'clickForgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickForgetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_new, "method 'onNewRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_rule, "method 'clickRegisterRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRegisterRule();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_rule, "method 'clickUserRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserRule();
      }
    });
  }

  /**
   * Only the six fields set in bind are cleared. The click listeners still refer to the target.
   */
  @Override
  public void unbind(T target) {
    target.iv_left = null;
    target.tv_middle = null;
    target.et_phone = null;
    target.et_password = null;
    target.cb_remember_password = null;
    target.login = null;
  }
}
