/*
 * Finds the R.id.name view in a PopuWindownAdapter holder's row, casts it into mName, and sets
 * mName back to null on unbind.
 */
package com.lannezo.bandubao.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class PopuWindownAdapter$MyHolder$$ViewBinder<T extends PopuWindownAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field description is what appears in the failure when the row layout lacks this id.
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
    }

    @Override
    public void unbind(T target) {
        target.mName = null;
    }
}
