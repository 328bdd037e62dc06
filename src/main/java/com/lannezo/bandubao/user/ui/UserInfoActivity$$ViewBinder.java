/*
 * Connects the views of UserInfoActivity's layout to its fields and click handlers. bind looks
 * each view up by id in source, casts it to the field's declared type and stores it on target. For
 * the boy, girl and save buttons and for the birthday and sex rows, it also installs a click
 * listener that calls the matching target method. unbind clears only the fields, so it belongs
 * after bind and leaves the listeners attached to the views.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description when the id is absent from source, so
        // every id here must exist in the inflated layout; castView then converts the view to the
        // declared field type.
        target.iv_left = finder.castView((View) finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'"), R.id.iv_left, "field 'iv_left'");
        target.tv_middle = finder.castView((View) finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'"), R.id.tv_middle, "field 'tv_middle'");
        target.et_nickname = finder.castView((View) finder.findRequiredView(source, R.id.et_nickname, "field 'et_nickname'"), R.id.et_nickname, "field 'et_nickname'");
        target.tv_birthday_date = finder.castView((View) finder.findRequiredView(source, R.id.tv_birthday_date, "field 'tv_birthday_date'"), R.id.tv_birthday_date, "field 'tv_birthday_date'");
        View view = (View) finder.findRequiredView(source, R.id.rb_boy, "field 'rb_boy' and method 'clickBoy'");
        target.rb_boy = finder.castView(view, R.id.rb_boy, "field 'rb_boy'");
        // ButterKnife's debouncing listener passes only the first of rapidly repeated clicks to
        // doClick, so a double tap does not run clickBoy twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBoy();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rb_girl, "field 'rb_girl' and method 'clickGirl'");
        target.rb_girl = finder.castView(view, R.id.rb_girl, "field 'rb_girl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGirl();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.bt_save, "field 'bt_save' and method 'clickSave'");
        target.bt_save = finder.castView(view, R.id.bt_save, "field 'bt_save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSave();
            }
        });
        target.mSex = finder.castView((View) finder.findRequiredView(source, R.id.tv_sex_tv, "field 'mSex'"), R.id.tv_sex_tv, "field 'mSex'");
        target.mNiceImage = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'mNiceImage'"), R.id.image, "field 'mNiceImage'");
        // The birthday and sex rows are only click targets, so no field is assigned and the
        // description names just the method.
        view = (View) finder.findRequiredView(source, R.id.ll_birthday, "method 'getBirthday'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getBirthday();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_sex, "method 'getSex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getSex();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops this activity's references to its views; the click listeners
        // set in bind are not removed here.
        target.iv_left = null;
        target.tv_middle = null;
        target.et_nickname = null;
        target.tv_birthday_date = null;
        target.rb_boy = null;
        target.rb_girl = null;
        target.bt_save = null;
        target.mSex = null;
        target.mNiceImage = null;
    }
}
