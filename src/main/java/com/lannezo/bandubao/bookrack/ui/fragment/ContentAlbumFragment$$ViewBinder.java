/*
 * Wires ContentAlbumFragment's layout to its fields and click handlers. bind looks up each
 * required view in the source by resource id, casts it to the field's declared type and stores it
 * on the target. It then attaches listeners that forward taps to the fragment's gotoSearch, goBack
 * and setSearchType methods. unbind nulls the same eleven fields, so the fragment stops holding
 * its old views. bind must run before any fragment code touches these fields.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

public class ContentAlbumFragment$$ViewBinder<T extends ContentAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description, naming the field or method, if the id is
    // missing from the layout, so a renamed or removed id breaks binding instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_base_item_list, "field 'rvBaseItemList'");
    // title and noContent are plain View fields, so the found view is stored without castView.
    view = finder.findRequiredView(source, R.id.title_bar_baselist, "field 'title'");
    target.title = view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon' and method 'gotoSearch'");
    target.ivTitlebarRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap calls gotoSearch
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSearch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'goBack'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search_doobalisten, "field 'layoutsearchType'");
    target.layoutsearchType = finder.castView(view, R.id.ll_search_doobalisten, "field 'layoutsearchType'");
    view = finder.findRequiredView(source, R.id.iv_search_doobalisten_album, "field 'ivsearchalbum'");
    target.ivsearchalbum = finder.castView(view, R.id.iv_search_doobalisten_album, "field 'ivsearchalbum'");
    view = finder.findRequiredView(source, R.id.iv_search_doobalisten_track, "field 'ivsearchtrack'");
    target.ivsearchtrack = finder.castView(view, R.id.iv_search_doobalisten_track, "field 'ivsearchtrack'");
    view = finder.findRequiredView(source, R.id.tv_search_doobalisten_album, "field 'tvsearchalbum'");
    target.tvsearchalbum = finder.castView(view, R.id.tv_search_doobalisten_album, "field 'tvsearchalbum'");
    view = finder.findRequiredView(source, R.id.tv_search_doobalisten_track, "field 'tvsearchtrack'");
    target.tvsearchtrack = finder.castView(view, R.id.tv_search_doobalisten_track, "field 'tvsearchtrack'");
    view = finder.findRequiredView(source, R.id.layout_no_content, "field 'noContent'");
    target.noContent = view;
    // These two views are looked up only to attach listeners and no field holds them; both route
    // to the same setSearchType, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.search_doobalisten_album, "method 'setSearchType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSearchType(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_doobalisten_track, "method 'setSearchType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSearchType(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rvBaseItemList = null;
    target.title = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
    target.layoutsearchType = null;
    target.ivsearchalbum = null;
    target.ivsearchtrack = null;
    target.tvsearchalbum = null;
    target.tvsearchtrack = null;
    target.noContent = null;
  }
}
