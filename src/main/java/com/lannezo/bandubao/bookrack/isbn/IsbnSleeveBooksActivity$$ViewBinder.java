/*
 * Connects IsbnSleeveBooksActivity to its layout. bind looks up the list and title views by id,
 * casts them into the target's fields and makes a tap on the back icon call back(). unbind clears
 * the two view fields. findRequiredView fails with the quoted field name when an id is missing
 * from the layout.
 */
package com.lannezo.bandubao.bookrack.isbn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class IsbnSleeveBooksActivity$$ViewBinder<T extends com.lannezo.bandubao.bookrack.isbn.IsbnSleeveBooksActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_startingline_container, "field 'list'");
        target.list = finder.castView(view, R.id.rv_startingline_container, "field 'list'");
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        // The debouncing listener ignores further taps until the current one has been handled, so
        // a quick double tap calls back() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.back();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listener stays on the back view.
     */
    @Override public void unbind(T target) {
        target.list = null;
        target.title = null;
    }
}
