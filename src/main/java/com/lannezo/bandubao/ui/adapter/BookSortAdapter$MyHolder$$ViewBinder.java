/*
 * Finds the R.id.image and R.id.bookName views in a BookSortAdapter holder's row, casts them into
 * its mImage and mBookName fields, and sets both back to null on unbind.
 */
package com.lannezo.bandubao.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class BookSortAdapter$MyHolder$$ViewBinder<T extends BookSortAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is missing, so the
        // row layout must contain both views.
        view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.bookName, "field 'mBookName'");
        target.mBookName = finder.castView(view, R.id.bookName, "field 'mBookName'");
    }

    @Override
    public void unbind(T target) {
        target.mImage = null;
        target.mBookName = null;
    }
}
