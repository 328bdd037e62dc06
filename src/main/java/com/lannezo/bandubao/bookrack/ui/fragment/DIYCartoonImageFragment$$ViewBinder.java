/*
 * Binds nine of the fragment's layout views to its fields and wires three click handlers, using
 * ButterKnife's Finder to look up each required view by id and cast it to the field's type. bind
 * needs the fragment's inflated root view as its source, and unbind clears the same nine fields.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.TagsContainerLayout;

public class DIYCartoonImageFragment$$ViewBinder<T extends DIYCartoonImageFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if the layout lacks the id; the description string names the field,
     * and any click method, for that error message. castView then assigns the view as the field's
     * declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'list'");
        target.list = finder.castView(view, R.id.rv_base_item_list, "field 'list'");
        view = finder.findRequiredView(source, R.id.iv_cartoon_cover, "field 'cover' and method 'photoCover'");
        target.cover = finder.castView(view, R.id.iv_cartoon_cover, "field 'cover'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending. A quick double tap therefore starts one picker or dialog rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.photoCover();
            }
        });
        view = finder.findRequiredView(source, R.id.back_cover, "field 'backcover' and method 'photoBackCover'");
        target.backcover = finder.castView(view, R.id.back_cover, "field 'backcover'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.photoBackCover();
            }
        });
        view = finder.findRequiredView(source, R.id.re_back_photo, "field 'reBack'");
        target.reBack = finder.castView(view, R.id.re_back_photo, "field 'reBack'");
        view = finder.findRequiredView(source, R.id.re_cover_photo, "field 'reCover'");
        target.reCover = finder.castView(view, R.id.re_cover_photo, "field 'reCover'");
        view = finder.findRequiredView(source, R.id.tv_cartoon_name, "field 'cartoonName'");
        target.cartoonName = finder.castView(view, R.id.tv_cartoon_name, "field 'cartoonName'");
        view = finder.findRequiredView(source, R.id.tv_cartoon_author, "field 'cartoonAuthor'");
        target.cartoonAuthor = finder.castView(view, R.id.tv_cartoon_author, "field 'cartoonAuthor'");
        // This view is both a bound field and a click target, so it is looked up once and used for
        // both.
        view = finder.findRequiredView(source, R.id.cartoon_desc, "field 'cartoonDesc' and method 'showALlDesc'");
        target.cartoonDesc = finder.castView(view, R.id.cartoon_desc, "field 'cartoonDesc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // Unlike the cover and back cover handlers, this one passes the clicked view on,
                // matching the View parameter of showALlDesc.
                target.showALlDesc(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_tags, "field 'tagsView'");
        target.tagsView = finder.castView(view, R.id.rl_tags, "field 'tagsView'");
    }

    /**
     * Only the fields are nulled; the click listeners set in bind stay attached to the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.list = null;
        target.cover = null;
        target.backcover = null;
        target.reBack = null;
        target.reCover = null;
        target.cartoonName = null;
        target.cartoonAuthor = null;
        target.cartoonDesc = null;
        target.tagsView = null;
    }
}
