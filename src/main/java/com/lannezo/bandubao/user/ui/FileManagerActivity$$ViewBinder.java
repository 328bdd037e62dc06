/*
 * Connects FileManagerActivity's views and click handlers to the inflated layout. bind looks up
 * each ID in source, casts it into the target field's type and attaches debouncing click listeners
 * that call back into the activity, and unbind nulls the same fields afterwards.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class FileManagerActivity$$ViewBinder<T extends com.lannezo.bandubao.user.ui.FileManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is absent, so every one of
    // these IDs must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'mTvMiddle'");
    target.mTvMiddle = finder.castView(view, R.id.tv_middle, "field 'mTvMiddle'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.checkAll, "field 'mCheckAll' and method 'checkAll'");
    target.mCheckAll = finder.castView(view, R.id.checkAll, "field 'mCheckAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkAll();
      }
    });
    view = finder.findRequiredView(source, R.id.fileSize, "field 'mFileSize'");
    target.mFileSize = finder.castView(view, R.id.fileSize, "field 'mFileSize'");
    view = finder.findRequiredView(source, R.id.mclearData, "field 'mClearData' and method 'clearData'");
    target.mClearData = finder.castView(view, R.id.mclearData, "field 'mClearData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearData();
      }
    });
    // The back icon is bound only to topBack and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'topBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.topBack();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTvMiddle = null;
    target.mRecyclerView = null;
    target.mCheckAll = null;
    target.mFileSize = null;
    target.mClearData = null;
  }
}
