/*
 * Connects FragmentRead to its inflated layout. bind looks up each required view in source by id,
 * casts it to the type of the matching field and stores it on the target. It then attaches click
 * handlers that forward to the fragment's navigation methods. unbind undoes only the field part,
 * by nulling the thirteen view fields. The fragment calls bind from onCreateView right after
 * inflating, and ButterKnife.unbind in onDestroyView reaches unbind, so the fields are valid only
 * between those two calls.
 */
package com.lannezo.bandubao.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class FragmentRead$$ViewBinder<T extends FragmentRead> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. findRequiredView throws an exception naming the quoted
    // field or method when the id is absent from source. A layout edit that drops any of these ids
    // therefore makes binding of the whole fragment fail.
    View view;
    view = finder.findRequiredView(source, R.id.group, "field 'mGroup'");
    // castView converts to the declared field type, here a constraint Group, and reports the same
    // description if the view is of another type.
    target.mGroup = finder.castView(view, R.id.group, "field 'mGroup'");
    view = finder.findRequiredView(source, R.id.group2, "field 'mGroup2'");
    target.mGroup2 = finder.castView(view, R.id.group2, "field 'mGroup2'");
    view = finder.findRequiredView(source, R.id.readCountText, "field 'mReadCountText'");
    target.mReadCountText = finder.castView(view, R.id.readCountText, "field 'mReadCountText'");
    view = finder.findRequiredView(source, R.id.readCountText2, "field 'mReadCountText2'");
    target.mReadCountText2 = finder.castView(view, R.id.readCountText2, "field 'mReadCountText2'");
    view = finder.findRequiredView(source, R.id.readCount_linear, "field 'mReadCountLinear'");
    target.mReadCountLinear = finder.castView(view, R.id.readCount_linear, "field 'mReadCountLinear'");
    view = finder.findRequiredView(source, R.id.egg, "field 'mEgg'");
    target.mEgg = finder.castView(view, R.id.egg, "field 'mEgg'");
    view = finder.findRequiredView(source, R.id.scanQrCode, "field 'mScanQrCode'");
    target.mScanQrCode = finder.castView(view, R.id.scanQrCode, "field 'mScanQrCode'");
    view = finder.findRequiredView(source, R.id.buy, "field 'mBuy'");
    target.mBuy = finder.castView(view, R.id.buy, "field 'mBuy'");
    view = finder.findRequiredView(source, R.id.book_sort_scan, "field 'mBookSortScan'");
    target.mBookSortScan = finder.castView(view, R.id.book_sort_scan, "field 'mBookSortScan'");
    view = finder.findRequiredView(source, R.id.useBandubaoCount, "field 'mUseBandubaoCount'");
    target.mUseBandubaoCount = finder.castView(view, R.id.useBandubaoCount, "field 'mUseBandubaoCount'");
    view = finder.findRequiredView(source, R.id.egg_constr, "field 'mEggConstr'");
    target.mEggConstr = finder.castView(view, R.id.egg_constr, "field 'mEggConstr'");
    view = finder.findRequiredView(source, R.id.usebandubaoDay, "field 'mUsebandubaoDay'");
    target.mUsebandubaoDay = finder.castView(view, R.id.usebandubaoDay, "field 'mUsebandubaoDay'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    // Method bindings need the view only long enough to attach a listener, so they get no field
    // and unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.cartoon_counselor, "method 'goCartoonCounselor'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not start the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCartoonCounselor();
      }
    });
    // The quoted method name is used only in the error raised when tv_ai_fmxo is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_ai_fmxo, "method 'gofmxo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gofmxo();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_train_camp, "method 'toTrainCamp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTrainCamp();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clock_in, "method 'toClockIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toClockIn();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ai_card, "method 'toAiCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAiCard();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_book_library, "method 'toBookShelf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBookShelf();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_read, "method 'toRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRead();
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners set in bind stay on the views, which are dropped
   * with the fragment's view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.mGroup = null;
    target.mGroup2 = null;
    target.mReadCountText = null;
    target.mReadCountText2 = null;
    target.mReadCountLinear = null;
    target.mEgg = null;
    target.mScanQrCode = null;
    target.mBuy = null;
    target.mBookSortScan = null;
    target.mUseBandubaoCount = null;
    target.mEggConstr = null;
    target.mUsebandubaoDay = null;
    target.mRecyclerView = null;
  }
}
