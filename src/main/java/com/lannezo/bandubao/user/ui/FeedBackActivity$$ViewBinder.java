/*
 * Puts the feedback screen's title, input, counter and two radio buttons into a FeedBackActivity,
 * and attaches click listeners that call its clickFeedBack, clickLackBook, back and submit
 * methods. iv_left and bt_submit are looked up only to attach listeners, so unbind clears just the
 * five stored fields.
 */
package com.lannezo.bandubao.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_middle, "field 'tv_middle'");
    target.tv_middle = finder.castView(view, R.id.tv_middle, "field 'tv_middle'");
    view = finder.findRequiredView(source, R.id.et_feedback, "field 'et_feedback'");
    target.et_feedback = finder.castView(view, R.id.et_feedback, "field 'et_feedback'");
    view = finder.findRequiredView(source, R.id.tv_text_count, "field 'tv_text_count'");
    target.tv_text_count = finder.castView(view, R.id.tv_text_count, "field 'tv_text_count'");
    // rb_feedback is both stored and given a listener. DebouncingOnClickListener ignores clicks
    // arriving in quick succession, so a rapid double tap runs the method once.
    view = finder.findRequiredView(source, R.id.rb_feedback, "field 'rb_feedback' and method 'clickFeedBack'");
    target.rb_feedback = finder.castView(view, R.id.rb_feedback, "field 'rb_feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickFeedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_lack_book, "field 'rb_lack_book' and method 'clickLackBook'");
    target.rb_lack_book = finder.castView(view, R.id.rb_lack_book, "field 'rb_lack_book'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickLackBook();
      }
    });
    // A view with only a method binding is not kept in a field, but a missing iv_left still fails
    // here.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.bt_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.tv_middle = null;
    target.et_feedback = null;
    target.tv_text_count = null;
    target.rb_feedback = null;
    target.rb_lack_book = null;
  }
}
