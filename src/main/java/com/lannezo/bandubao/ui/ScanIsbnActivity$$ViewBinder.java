/*
 * Binds the scan screen's views to the fields of a ScanIsbnActivity and wires its click handlers,
 * using ButterKnife's Finder to look up each view by resource id in the given source. bind must
 * run after the layout exists, because each required lookup fails if its id is absent. unbind then
 * clears the same eleven fields.
 */
package com.lannezo.bandubao.ui;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;
import com.lannezo.zxing.client.android.ViewfinderView;

public class ScanIsbnActivity$$ViewBinder<T extends ScanIsbnActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is missing from the source,
        // and castView fails if the view is not a TextView, so a layout mismatch shows up at bind
        // time.
        target.tv_top_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_top_text, "field 'tv_top_text'"), R.id.tv_top_text, "field 'tv_top_text'");
        View view;
        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        view = (View) finder.findRequiredView(source, R.id.iv_bottom, "field 'iv_bottom' and method 'clickBottom'");
        target.iv_bottom = (ImageView) finder.castView(view, R.id.iv_bottom, "field 'iv_bottom'");
        // The debouncing listener collapses taps that arrive in quick succession into one call, so
        // clickBottom cannot restart the preview twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBottom();
            }
        });
        target.iv_book_cover_bg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_book_cover_bg, "field 'iv_book_cover_bg'"), R.id.iv_book_cover_bg, "field 'iv_book_cover_bg'");
        // The cover view gets the same field-plus-handler treatment: a tap calls
        // clickCoverIntoBookShelf.
        view = (View) finder.findRequiredView(source, R.id.iv_book_cover, "field 'iv_book_cover' and method 'clickCoverIntoBookShelf'");
        target.iv_book_cover = (ImageView) finder.castView(view, R.id.iv_book_cover, "field 'iv_book_cover'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCoverIntoBookShelf();
            }
        });
        target.ll_one_book = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_one_book, "field 'll_one_book'"), R.id.ll_one_book, "field 'll_one_book'");
        target.iv_book_one = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_book_one, "field 'iv_book_one'"), R.id.iv_book_one, "field 'iv_book_one'");
        target.tv_book_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'"), R.id.tv_book_name, "field 'tv_book_name'");
        target.tv_query_find_more = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_query_find_more, "field 'tv_query_find_more'"), R.id.tv_query_find_more, "field 'tv_query_find_more'");
        target.rv_list = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_list, "field 'rv_list'"), R.id.rv_list, "field 'rv_list'");
        target.viewfinderView = (ViewfinderView) finder.castView((View) finder.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView'"), R.id.viewfinder_view, "field 'viewfinderView'");
        target.surfaceView = (SurfaceView) finder.castView((View) finder.findRequiredView(source, R.id.preview_view, "field 'surfaceView'"), R.id.preview_view, "field 'surfaceView'");
        // iv_back is bound only for its click handler and has no field, so unbind has nothing of
        // it to clear.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the listeners set in bind stay attached to their views.
        target.tv_top_text = null;
        target.iv_bottom = null;
        target.iv_book_cover_bg = null;
        target.iv_book_cover = null;
        target.ll_one_book = null;
        target.iv_book_one = null;
        target.tv_book_name = null;
        target.tv_query_find_more = null;
        target.rv_list = null;
        target.viewfinderView = null;
        target.surfaceView = null;
    }
}
