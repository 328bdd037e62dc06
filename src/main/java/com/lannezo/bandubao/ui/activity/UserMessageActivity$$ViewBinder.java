/*
 * Binds the user-profile activity's view fields to views in a layout and releases them again. bind
 * looks up each of the twelve views by resource ID through the finder and casts it to the field's
 * declared type. unbind sets the same twelve fields back to null.
 */
package com.lannezo.bandubao.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

/**
 * Fills the annotated view fields of a UserMessageActivity; the generic bound lets one binder
 * serve that class and its subclasses.
 */
public class UserMessageActivity$$ViewBinder<T extends com.lannezo.bandubao.ui.activity.UserMessageActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.fragmentlayout, "field 'mFragmentlayout'");
    target.mFragmentlayout = finder.castView(view, R.id.fragmentlayout, "field 'mFragmentlayout'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.name_linear, "field 'mNameLinear'");
    target.mNameLinear = finder.castView(view, R.id.name_linear, "field 'mNameLinear'");
    view = finder.findRequiredView(source, R.id.sex, "field 'mSex'");
    target.mSex = finder.castView(view, R.id.sex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.sex_linear, "field 'mSexLinear'");
    target.mSexLinear = finder.castView(view, R.id.sex_linear, "field 'mSexLinear'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'mBirthday'");
    target.mBirthday = finder.castView(view, R.id.birthday, "field 'mBirthday'");
    view = finder.findRequiredView(source, R.id.birthday_linear, "field 'mBirthdayLinear'");
    target.mBirthdayLinear = finder.castView(view, R.id.birthday_linear, "field 'mBirthdayLinear'");
    view = finder.findRequiredView(source, R.id.grade_linear, "field 'mGradeLinear'");
    target.mGradeLinear = finder.castView(view, R.id.grade_linear, "field 'mGradeLinear'");
    view = finder.findRequiredView(source, R.id.grade, "field 'mGrade'");
    target.mGrade = finder.castView(view, R.id.grade, "field 'mGrade'");
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = finder.castView(view, R.id.view, "field 'view'");
  }

  @Override
  public void unbind(T target) {
    target.mImage = null;
    target.mBack = null;
    target.mFragmentlayout = null;
    target.mName = null;
    target.mNameLinear = null;
    target.mSex = null;
    target.mSexLinear = null;
    target.mBirthday = null;
    target.mBirthdayLinear = null;
    target.mGradeLinear = null;
    target.mGrade = null;
    target.view = null;
  }
}
