/*
 * Binds a grid cell's four views to the holder's fields by id and casts each to its field type.
 * The holder's constructor runs this once for every inflated cell, and unbind nulls the same four
 * fields. No click handlers are set here; the adapter attaches them each time it binds a position.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class DIYCartoonImageFragment$RecyclerAdapter$MyViewHolder$$ViewBinder<T extends DIYCartoonImageFragment.RecyclerAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when an id is missing, so every id here must exist in the item
        // layout the adapter inflates.
        view = finder.findRequiredView(source, R.id.cartoon_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.cartoon_image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.tv_name_item, "field 'pageIndex'");
        target.pageIndex = finder.castView(view, R.id.tv_name_item, "field 'pageIndex'");
        view = finder.findRequiredView(source, R.id.delete_image, "field 'delete'");
        target.delete = finder.castView(view, R.id.delete_image, "field 'delete'");
        view = finder.findRequiredView(source, R.id.re_photo_cartoon, "field 'rePhoto'");
        target.rePhoto = finder.castView(view, R.id.re_photo_cartoon, "field 'rePhoto'");
    }

    @Override public void unbind(T target) {
        target.imageView = null;
        target.pageIndex = null;
        target.delete = null;
        target.rePhoto = null;
    }
}
