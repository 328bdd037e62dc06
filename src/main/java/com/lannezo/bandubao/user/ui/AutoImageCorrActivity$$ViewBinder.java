/*
 * Puts the views of the auto-correction screen into the fields of an AutoImageCorrActivity and
 * clears them again, so the activity can use its widgets without looking them up itself. bind sets
 * eleven fields, each from one view id, and unbind sets the same eleven back to null; no listeners
 * are attached here.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;

public class AutoImageCorrActivity$$ViewBinder<T extends AutoImageCorrActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found in source with findRequiredView, which fails instead of returning null when
   * the id is absent from the layout; the quoted text names the field for that failure message.
   * castView then casts to the field's declared type, so a layout widget of a different type also
   * fails here rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'cvCamera'");
    target.cvCamera = finder.castView(view, R.id.camera_preview, "field 'cvCamera'");
    view = finder.findRequiredView(source, R.id.showDialog, "field 'mShowDialog'");
    target.mShowDialog = finder.castView(view, R.id.showDialog, "field 'mShowDialog'");
    view = finder.findRequiredView(source, R.id.Auto_correct, "field 'mAutoCorrect'");
    target.mAutoCorrect = finder.castView(view, R.id.Auto_correct, "field 'mAutoCorrect'");
    view = finder.findRequiredView(source, R.id.hand_correct, "field 'mHandCorrect'");
    target.mHandCorrect = finder.castView(view, R.id.hand_correct, "field 'mHandCorrect'");
    view = finder.findRequiredView(source, R.id.correct_faile, "field 'mCorrectFaile'");
    target.mCorrectFaile = finder.castView(view, R.id.correct_faile, "field 'mCorrectFaile'");
    view = finder.findRequiredView(source, R.id.tempImage, "field 'mTempImage'");
    target.mTempImage = finder.castView(view, R.id.tempImage, "field 'mTempImage'");
    view = finder.findRequiredView(source, R.id.bookName, "field 'mBookName'");
    target.mBookName = finder.castView(view, R.id.bookName, "field 'mBookName'");
    view = finder.findRequiredView(source, R.id.complate, "field 'mComplate'");
    target.mComplate = finder.castView(view, R.id.complate, "field 'mComplate'");
    view = finder.findRequiredView(source, R.id.topHint, "field 'mTopHint'");
    target.mTopHint = finder.castView(view, R.id.topHint, "field 'mTopHint'");
    view = finder.findRequiredView(source, R.id.startHint, "field 'mStartHint'");
    target.mStartHint = finder.castView(view, R.id.startHint, "field 'mStartHint'");
    view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
  }

  /**
   * Drops only the field references that bind set, so the activity no longer holds its views after
   * unbinding; the views themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.cvCamera = null;
    target.mShowDialog = null;
    target.mAutoCorrect = null;
    target.mHandCorrect = null;
    target.mCorrectFaile = null;
    target.mTempImage = null;
    target.mBookName = null;
    target.mComplate = null;
    target.mTopHint = null;
    target.mStartHint = null;
    target.mBack = null;
  }
}
