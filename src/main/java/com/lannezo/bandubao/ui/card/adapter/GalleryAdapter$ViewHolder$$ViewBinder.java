/*
 * Looks up the four views of a GalleryAdapter.ViewHolder by id inside the source view, casts each
 * to its field's type and stores it in the target. unbind sets the same four fields back to null.
 */
package com.lannezo.bandubao.ui.card.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class GalleryAdapter$ViewHolder$$ViewBinder<T extends GalleryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is missing from the
        // layout, so every id bound here must exist in gallery_card_item.
        view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.cardView, "field 'mCardView'");
        target.mCardView = finder.castView(view, R.id.cardView, "field 'mCardView'");
        view = finder.findRequiredView(source, R.id.addCard, "field 'mAddCard'");
        target.mAddCard = finder.castView(view, R.id.addCard, "field 'mAddCard'");
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
        target.mName = null;
        target.mCardView = null;
        target.mAddCard = null;
    }
}
