/*
 * Looks up each required view of UserRegisterActivity in the given source, casts it into the
 * matching target field, and hooks click listeners that forward to the activity's handler methods;
 * unbind later nulls those fields again. findRequiredView fails with the quoted description when
 * an id is missing from the layout, so every id used here must exist in the inflated layout. The
 * bind and unbind pair shares state only through the target's fields.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class UserRegisterActivity$$ViewBinder<T extends com.lannezo.bandubao.user.ui
        .UserRegisterActivity> implements ButterKnife.ViewBinder<T> {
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
        view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
        target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
        // bt_code is both a stored field and a click source; the same looked-up view receives the
        // listener, so the cast result is used only for the field.
        view = finder.findRequiredView(source, R.id.bt_code, "field 'bt_code' and method " +
                "'getCode'");
        target.bt_code = finder.castView(view, R.id.bt_code, "field 'bt_code'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
        // code button reaches getCode once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getCode();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_register_rule, "field " +
                "'tv_register_rule' and method 'clickRegisterRule'");
        target.tv_register_rule = finder.castView(view, R.id.tv_register_rule, "field " +
                "'tv_register_rule'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRegisterRule();
            }
        });
        view = finder.findRequiredView(source, R.id.cb_register_rule, "field " +
                "'cb_register_rule'");
        target.cb_register_rule = finder.castView(view, R.id.cb_register_rule, "field " +
                "'cb_register_rule'");
        view = finder.findRequiredView(source, R.id.group, "field 'group'");
        target.group = finder.castView(view, R.id.group, "field 'group'");
        view = finder.findRequiredView(source, R.id.login, "field 'login' and method " +
                "'clickLogin'");
        target.login = finder.castView(view, R.id.login, "field 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogin();
            }
        });
        // tv_user_rule gets only a click listener and no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.tv_user_rule, "method 'clickUserRule'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserRule();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to the views; the listeners set in
        // bind stay on the views themselves.
        target.iv_left = null;
        target.tv_middle = null;
        target.et_phone = null;
        target.et_password = null;
        target.et_code = null;
        target.bt_code = null;
        target.tv_register_rule = null;
        target.cb_register_rule = null;
        target.group = null;
        target.login = null;
    }
}
