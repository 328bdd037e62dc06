/*
 * Connects the three view fields of EditUserNameActivity to their layout views by id, casting each
 * one to its declared type. unbind clears them again. EditUserNameActivity calls ButterKnife.bind
 * in onCreate before initViews reads these fields.
 */
package com.lannezo.bandubao.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class EditUserNameActivity$$ViewBinder<T extends EditUserNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, and the quoted field name is used in that error.
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = (ImageView) finder.castView(view, R.id.back, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'mEtNickname'");
    target.mEtNickname = (EditText) finder.castView(view, R.id.et_nickname, "field 'mEtNickname'");
    view = finder.findRequiredView(source, R.id.bt_save, "field 'mBtSave'");
    target.mBtSave = (Button) finder.castView(view, R.id.bt_save, "field 'mBtSave'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each field that bind set.
    target.mBack = null;
    target.mEtNickname = null;
    target.mBtSave = null;
  }
}
