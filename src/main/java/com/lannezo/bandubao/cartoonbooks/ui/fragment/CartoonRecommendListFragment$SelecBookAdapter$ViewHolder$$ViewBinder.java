/*
 * Fills the fields of SelecBookAdapter's row ViewHolder from one inflated item view. bind finds
 * each id through the Finder, casts it to the field's type and assigns it. None of these views
 * gets a click listener here, so the adapter wires row clicks itself in bindViewHolder. unbind
 * sets the same twelve fields back to null.
 */
package com.lannezo.bandubao.cartoonbooks.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.HorizontalPickerView;
import com.lannezo.bandubao.widget.TagsContainerLayout;

public class CartoonRecommendListFragment$SelecBookAdapter$ViewHolder$$ViewBinder<T extends CartoonRecommendListFragment.SelecBookAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails with its quoted field description if the id is missing from the row
        // layout or the view has another type. The ViewHolder constructor calls bind before it
        // uses ll_tags_list and list, so both must be set by then.
        target.ivImgItem = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'"), R.id.iv_img_item, "field 'ivImgItem'");
        target.addMark = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.add_mark, "field 'addMark'"), R.id.add_mark, "field 'addMark'");
        target.buyBook = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_buy_book, "field 'buyBook'"), R.id.iv_buy_book, "field 'buyBook'");
        target.recommend = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_img_recommnd, "field 'recommend'"), R.id.iv_img_recommnd, "field 'recommend'");
        target.tvNameItem = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'"), R.id.tv_name_item, "field 'tvNameItem'");
        target.tvAuthor = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_author, "field 'tvAuthor'"), R.id.tv_book_author, "field 'tvAuthor'");
        target.tvNameItem1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name_item_1, "field 'tvNameItem1'"), R.id.tv_name_item_1, "field 'tvNameItem1'");
        // layout is declared as a plain View, so it is assigned without castView; vertical_line
        // below is handled the same way.
        target.layout = (View) finder.findRequiredView(source, R.id.rl_audo_label, "field 'layout'");
        target.ll_tags_list = (TagsContainerLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_tags_list, "field 'll_tags_list'"), R.id.ll_tags_list, "field 'll_tags_list'");
        target.list = (HorizontalPickerView) finder.castView((View) finder.findRequiredView(source, R.id.recy_cartoon_set, "field 'list'"), R.id.recy_cartoon_set, "field 'list'");
        target.vertical_line = (View) finder.findRequiredView(source, R.id.vertical_line, "field 'vertical_line'");
        target.linearLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.recy_cartoon_set_layout, "field 'linearLayout'"), R.id.recy_cartoon_set_layout, "field 'linearLayout'");
    }

    /**
     * Only the holder's references are cleared; the views and anything set on them are left
     * untouched.
     */
    @Override
    public void unbind(T target) {
        target.ivImgItem = null;
        target.addMark = null;
        target.buyBook = null;
        target.recommend = null;
        target.tvNameItem = null;
        target.tvAuthor = null;
        target.tvNameItem1 = null;
        target.layout = null;
        target.ll_tags_list = null;
        target.list = null;
        target.vertical_line = null;
        target.linearLayout = null;
    }
}
