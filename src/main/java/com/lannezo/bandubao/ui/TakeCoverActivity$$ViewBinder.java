/*
 * Connects TakeCoverActivity to its layout: bind looks up each required view by id, casts it into
 * the matching activity field, and attaches click listeners that call the activity's click
 * methods; unbind clears the fields again. bind has to run before any of these fields is used, and
 * each field's type must match its view in the layout, or the cast fails.
 */
package com.lannezo.bandubao.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.qrcode.zxing.scanview.ZXingView;

public class TakeCoverActivity$$ViewBinder<T extends TakeCoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each lookup names the field or method in the error
    // ButterKnife raises when the id is missing, so a missing view fails at bind time instead of
    // turning into a null field later.
    view = finder.findRequiredView(source, R.id.zxing_view, "field 'qaCode'");
    target.qaCode = finder.castView(view, R.id.zxing_view, "field 'qaCode'");
    view = finder.findRequiredView(source, R.id.tv_top_text, "field 'tv_top_text'");
    target.tv_top_text = finder.castView(view, R.id.tv_top_text, "field 'tv_top_text'");
    view = finder.findRequiredView(source, R.id.iv_book_cover_bg, "field 'iv_book_cover_bg'");
    target.iv_book_cover_bg = finder.castView(view, R.id.iv_book_cover_bg, "field 'iv_book_cover_bg'");
    // The cover image is both stored in a field and made clickable, which is why its lookup
    // description names both.
    view = finder.findRequiredView(source, R.id.iv_book_cover, "field 'iv_book_cover' and method 'clickCoverIntoBookShelf'");
    target.iv_book_cover = finder.castView(view, R.id.iv_book_cover, "field 'iv_book_cover'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts the bookshelf screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCoverIntoBookShelf();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_one_book, "field 'll_one_book'");
    target.ll_one_book = finder.castView(view, R.id.ll_one_book, "field 'll_one_book'");
    view = finder.findRequiredView(source, R.id.iv_book_one, "field 'iv_book_one'");
    target.iv_book_one = finder.castView(view, R.id.iv_book_one, "field 'iv_book_one'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'");
    target.tv_book_name = finder.castView(view, R.id.tv_book_name, "field 'tv_book_name'");
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rv_list'");
    target.rv_list = finder.castView(view, R.id.rv_list, "field 'rv_list'");
    // The back and bottom buttons get listeners but no field, so unbind has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bottom, "method 'clickBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBottom();
      }
    });
  }

  @Override public void unbind(T target) {
    target.qaCode = null;
    target.tv_top_text = null;
    target.iv_book_cover_bg = null;
    target.iv_book_cover = null;
    target.ll_one_book = null;
    target.iv_book_one = null;
    target.tv_book_name = null;
    target.rv_list = null;
  }
}
