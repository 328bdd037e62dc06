/*
 * Binds the guide screen's views to the activity's fields and wires two click handlers for
 * ButterKnife.bind. Each lookup is required, so bind must run after the layout is set. A missing
 * id or a wrong view type fails with the description string naming the field. unbind clears the
 * same eight fields.
 */
package com.lannezo.bandubao.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class ReadGuideActivity$$ViewBinder<T extends ReadGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mLastNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lastNumber, "field 'mLastNumber'"), R.id.lastNumber, "field 'mLastNumber'");
    target.mLastContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lastContent, "field 'mLastContent'"), R.id.lastContent, "field 'mLastContent'");
    target.mLastImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.lastImage, "field 'mLastImage'"), R.id.lastImage, "field 'mLastImage'");
    View view;
    // The back arrow is kept in a local so one lookup both fills iv_left and receives the listener
    // that calls topBack.
    view = (View) finder.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'topBack'");
    target.iv_left = (ImageView) finder.castView(view, R.id.iv_left, "field 'iv_left'");
    // DebouncingOnClickListener ignores a second click that arrives before the first is handled,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topBack();
      }
    });
    // Bound from the included layout's id with no cast, since only View methods are used on it.
    target.common_top_back = (View) finder.findRequiredView(source, R.id.include, "field 'common_top_back'");
    target.tv_middle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'"), R.id.tv_middle, "field 'tv_middle'");
    target.flipper = (ViewFlipper) finder.castView((View) finder.findRequiredView(source, R.id.flipper, "field 'flipper'"), R.id.flipper, "field 'flipper'");
    view = (View) finder.findRequiredView(source, R.id.bt_next_finish, "field 'bt_next_finish' and method 'clickNextFinish'");
    target.bt_next_finish = (Button) finder.castView(view, R.id.bt_next_finish, "field 'bt_next_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNextFinish();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mLastNumber = null;
    target.mLastContent = null;
    target.mLastImage = null;
    target.iv_left = null;
    target.common_top_back = null;
    target.tv_middle = null;
    target.flipper = null;
    target.bt_next_finish = null;
  }
}
