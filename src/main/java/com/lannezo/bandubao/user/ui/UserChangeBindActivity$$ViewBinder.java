/*
 * Wires UserChangeBindActivity to its layout through ButterKnife's Finder: each required view is
 * looked up by resource id, cast and stored in the matching target field. The three click targets
 * get debounced listeners that forward to getCode, clickUnbindChange and clickBack. bind has to
 * run before the activity touches these fields; unbind clears the seven stored view references but
 * leaves the listeners on the views.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class UserChangeBindActivity$$ViewBinder<T extends UserChangeBindActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted description
        // is what its error names.
        view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
        target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
        target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
        target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
        view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
        target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
        view = finder.findRequiredView(source, R.id.ll_password, "field 'll_password'");
        target.ll_password = finder.castView(view, R.id.ll_password, "field 'll_password'");
        // bt_code is both a stored field and a click target, so one lookup serves the cast and the
        // listener.
        view = finder.findRequiredView(source, R.id.bt_code, "field 'bt_code' and method 'getCode'");
        target.bt_code = finder.castView(view, R.id.bt_code, "field 'bt_code'");
        // ButterKnife's debouncing listener drops further clicks until the current one has been
        // handled, so a double tap sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.getCode();
            }
        });
        view = finder.findRequiredView(source, R.id.change_bind, "field 'change_bind' and method 'clickUnbindChange'");
        target.change_bind = finder.castView(view, R.id.change_bind, "field 'change_bind'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickUnbindChange();
            }
        });
        // iv_left has no field on the target, only a click handler, so it is never cast or
        // cleared.
        view = finder.findRequiredView(source, R.id.iv_left, "method 'clickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    /**
     * Only the fields set in bind are nulled; the target's listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.tv_middle = null;
        target.et_phone = null;
        target.et_password = null;
        target.et_code = null;
        target.ll_password = null;
        target.bt_code = null;
        target.change_bind = null;
    }
}
