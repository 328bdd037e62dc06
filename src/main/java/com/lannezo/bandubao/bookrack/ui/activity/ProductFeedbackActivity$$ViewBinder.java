/*
 * Connects the feedback activity's fields to the views of its inflated layout and sends clicks to
 * its methods. bind looks up each id in the source, stores the cast view in the matching field of
 * the target, and for clickable ids attaches a debouncing listener that calls back into the
 * activity. unbind later drops every stored view reference. bind must run after the layout has
 * been set, because every lookup is required and the finder fails with the description string when
 * an id is absent.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

/**
 * T is bounded by the activity so the binder can write its package-visible fields and call its
 * click methods directly.
 */
public class ProductFeedbackActivity$$ViewBinder<T extends ProductFeedbackActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is what the finder searches, here the activity passed by ButterKnife.bind(this); the
     * single local view is reused for each lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method, so a missing view reports every
        // member that depends on it.
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'imTitleLeftbtn' and method 'leftBack'");
        target.imTitleLeftbtn = finder.castView(view, R.id.iv_titlebar_back, "field 'imTitleLeftbtn'");
        // DebouncingOnClickListener drops further clicks until the first one has been handled, so
        // a fast double tap on back does not reach leftBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftBack();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'imTitledownbtn' and method 'downBack'");
        target.imTitledownbtn = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'imTitledownbtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.downBack();
            }
        });
        // From here on the radio buttons, groups, text fields and labels are bound to fields only,
        // with no listener; the activity attaches its own check listener to group1, group2 and
        // group3.
        view = finder.findRequiredView(source, R.id.rb_advice, "field 'rbAdvice'");
        target.rbAdvice = finder.castView(view, R.id.rb_advice, "field 'rbAdvice'");
        view = finder.findRequiredView(source, R.id.rb_more_book, "field 'rbMoreBook'");
        target.rbMoreBook = finder.castView(view, R.id.rb_more_book, "field 'rbMoreBook'");
        view = finder.findRequiredView(source, R.id.rg_type, "field 'rgType'");
        target.rgType = finder.castView(view, R.id.rg_type, "field 'rgType'");
        view = finder.findRequiredView(source, R.id.group1, "field 'group1'");
        target.group1 = finder.castView(view, R.id.group1, "field 'group1'");
        view = finder.findRequiredView(source, R.id.group2, "field 'group2'");
        target.group2 = finder.castView(view, R.id.group2, "field 'group2'");
        view = finder.findRequiredView(source, R.id.group3, "field 'group3'");
        target.group3 = finder.castView(view, R.id.group3, "field 'group3'");
        view = finder.findRequiredView(source, R.id.rb_music, "field 'rb_music'");
        target.rb_music = finder.castView(view, R.id.rb_music, "field 'rb_music'");
        view = finder.findRequiredView(source, R.id.rb_desc, "field 'rb_desc'");
        target.rb_desc = finder.castView(view, R.id.rb_desc, "field 'rb_desc'");
        view = finder.findRequiredView(source, R.id.rb_image, "field 'rb_image'");
        target.rb_image = finder.castView(view, R.id.rb_image, "field 'rb_image'");
        view = finder.findRequiredView(source, R.id.rb_advertising, "field 'rb_advertising'");
        target.rb_advertising = finder.castView(view, R.id.rb_advertising, "field 'rb_advertising'");
        view = finder.findRequiredView(source, R.id.rb_other, "field 'rb_other'");
        target.rb_other = finder.castView(view, R.id.rb_other, "field 'rb_other'");
        view = finder.findRequiredView(source, R.id.rg_recovery, "field 'rg_recovery'");
        target.rg_recovery = finder.castView(view, R.id.rg_recovery, "field 'rg_recovery'");
        // The field is typed as LinearLayout, so castView needs a LinearLayout or subclass at this
        // id; the activity only toggles its visibility and reads the report groups separately.
        view = finder.findRequiredView(source, R.id.rg_report, "field 'rgReport'");
        target.rgReport = finder.castView(view, R.id.rg_report, "field 'rgReport'");
        view = finder.findRequiredView(source, R.id.et_text, "field 'etText'");
        target.etText = finder.castView(view, R.id.et_text, "field 'etText'");
        view = finder.findRequiredView(source, R.id.tv_limit, "field 'tvLimit'");
        target.tvLimit = finder.castView(view, R.id.tv_limit, "field 'tvLimit'");
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_support_mobile, "field 'tvSupportmobile'");
        target.tvSupportmobile = finder.castView(view, R.id.tv_support_mobile, "field 'tvSupportmobile'");
        // Both tv_buy_right and btn_submit call submit, so whichever of the two the activity
        // leaves visible sends the form.
        view = finder.findRequiredView(source, R.id.tv_buy_right, "field 'tvrecovery' and method 'submit'");
        target.tvrecovery = finder.castView(view, R.id.tv_buy_right, "field 'tvrecovery'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
        target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        // tv_buy_book is wired to recovery without a field, so nothing is stored for it and unbind
        // has nothing to clear; recovery itself just calls submit.
        view = finder.findRequiredView(source, R.id.tv_buy_book, "method 'recovery'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recovery();
            }
        });
    }

    /**
     * Nulls the same 21 fields bind assigned so the activity no longer holds views after
     * unbinding; the click listeners stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.imTitleLeftbtn = null;
        target.imTitledownbtn = null;
        target.rbAdvice = null;
        target.rbMoreBook = null;
        target.rgType = null;
        target.group1 = null;
        target.group2 = null;
        target.group3 = null;
        target.rb_music = null;
        target.rb_desc = null;
        target.rb_image = null;
        target.rb_advertising = null;
        target.rb_other = null;
        target.rg_recovery = null;
        target.rgReport = null;
        target.etText = null;
        target.tvLimit = null;
        target.tvTitle = null;
        target.tvSupportmobile = null;
        target.tvrecovery = null;
        target.btnSubmit = null;
    }
}
