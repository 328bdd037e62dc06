/*
 * Fills a list row holder's seven view fields from a row view and clears them again in unbind.
 * Every view is looked up as required, so a row layout missing any of these ids makes bind fail
 * instead of leaving a field null.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.TagsContainerLayout;

public class BaseItemListFragment$MyListView$ViewHolder$$ViewBinder<T extends BaseItemListFragment.MyListView.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.ivImgItem = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.iv_img_item,
        "field 'ivImgItem'"), R.id.iv_img_item, "field 'ivImgItem'");
    target.tvNameItem = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_name_item,
        "field 'tvNameItem'"), R.id.tv_name_item, "field 'tvNameItem'");
    target.tvNameItem1 = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_name_item_1,
        "field 'tvNameItem1'"), R.id.tv_name_item_1, "field 'tvNameItem1'");
    target.tvBtn = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.tv_btn, "field 'tvBtn'"),
        R.id.tv_btn, "field 'tvBtn'");
    // The row container is kept as a plain View with no cast, since the holder only needs it to
    // take a click listener.
    target.layout = finder.findRequiredView(source, R.id.rl_cartoon_recommend, "field 'layout'");
    // The cast to the custom tag container lets the holder call setContainerLines and lets the
    // adapter refill its tag children.
    target.ll_tags_list = finder.<TagsContainerLayout>castView(finder.<View>findRequiredView(source, R.id.ll_tags_list,
        "field 'll_tags_list'"), R.id.ll_tags_list, "field 'll_tags_list'");
    target.ivNew = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.iv_new_lable, "field 'ivNew'"),
        R.id.iv_new_lable, "field 'ivNew'");
  }

  @Override
  public void unbind(T target) {
    // No listeners are bound here, so clearing the fields is all unbind has to undo.
    target.ivImgItem = null;
    target.tvNameItem = null;
    target.tvNameItem1 = null;
    target.tvBtn = null;
    target.layout = null;
    target.ll_tags_list = null;
    target.ivNew = null;
  }
}
