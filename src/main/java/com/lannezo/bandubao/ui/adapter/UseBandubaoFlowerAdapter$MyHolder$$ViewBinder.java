/*
 * Finds the R.id.flower and R.id.weekDay views in a UseBandubaoFlowerAdapter holder's row, casts
 * them into mFlower and mWeekDay, and nulls both fields on unbind so the holder drops its
 * references to the row's views.
 */
package com.lannezo.bandubao.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class UseBandubaoFlowerAdapter$MyHolder$$ViewBinder<T extends UseBandubaoFlowerAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.flower, "field 'mFlower'");
        target.mFlower = finder.castView(view, R.id.flower, "field 'mFlower'");
        view = finder.findRequiredView(source, R.id.weekDay, "field 'mWeekDay'");
        target.mWeekDay = finder.castView(view, R.id.weekDay, "field 'mWeekDay'");
    }

    @Override
    public void unbind(T target) {
        target.mFlower = null;
        target.mWeekDay = null;
    }
}
