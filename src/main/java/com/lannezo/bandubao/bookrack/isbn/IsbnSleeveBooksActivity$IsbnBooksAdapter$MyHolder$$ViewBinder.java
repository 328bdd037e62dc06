/*
 * Fills each list row holder with its views by id. bind finds seven views and casts all but one to
 * the holder's field types. unbind clears the same seven fields. findRequiredView fails with the
 * quoted field name when an id is missing from the inflated row, so the row layout has to contain
 * every id listed here.
 */
package com.lannezo.bandubao.bookrack.isbn;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class IsbnSleeveBooksActivity$IsbnBooksAdapter$MyHolder$$ViewBinder<T extends com.lannezo.bandubao.bookrack.isbn.IsbnSleeveBooksActivity.IsbnBooksAdapter.MyHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
        target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
        view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
        target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
        view = finder.findRequiredView(source, R.id.tv_name_item_1, "field 'tvNameItem1'");
        target.tvNameItem1 = finder.castView(view, R.id.tv_name_item_1, "field 'tvNameItem1'");
        view = finder.findRequiredView(source, R.id.tv_btn, "field 'tvBtn'");
        target.tvBtn = finder.castView(view, R.id.tv_btn, "field 'tvBtn'");
        // The holder declares layout as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.rl_cartoon_recommend, "field 'layout'");
        target.layout = view;
        view = finder.findRequiredView(source, R.id.ll_tags_list, "field 'll_tags_list'");
        // ll_tags_list is cast to the holder's TagsContainerLayout type, so the view with this id
        // must be of that class.
        target.ll_tags_list = finder.castView(view, R.id.ll_tags_list, "field 'll_tags_list'");
        view = finder.findRequiredView(source, R.id.iv_new_lable, "field 'ivNew'");
        target.ivNew = finder.castView(view, R.id.iv_new_lable, "field 'ivNew'");
    }

    /**
     * Clearing every field keeps a recycled row from holding its views after it is unbound.
     */
    @Override public void unbind(T target) {
        target.ivImgItem = null;
        target.tvNameItem = null;
        target.tvNameItem1 = null;
        target.tvBtn = null;
        target.layout = null;
        target.ll_tags_list = null;
        target.ivNew = null;
    }
}
