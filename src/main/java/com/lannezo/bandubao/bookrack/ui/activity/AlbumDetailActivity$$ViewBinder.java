/*
 * Connects AlbumDetailActivity to its layout. bind finds each required view by resource id through
 * the ButterKnife Finder, casts it to the field's declared type and stores it on the activity. It
 * also attaches click handlers that call back into the activity. The four handlers, for the
 * title-bar right icon, the collect-all text, the push layout and the back arrow, are
 * DebouncingOnClickListener instances, so taps in quick succession run the action once. unbind
 * clears the stored fields so the activity no longer holds its views after teardown.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.bandubao.R;

/**
 * Typed by T, so the same binder also serves subclasses of the activity.
 */
public class AlbumDetailActivity$$ViewBinder<T extends AlbumDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what findRequiredView reports when the id is absent from the
    // inflated layout. ablumcover is a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.ablum_cover, "field 'ablumcover'");
    target.ablumcover = view;
    view = finder.findRequiredView(source, R.id.img_ablum, "field 'img_ablum'");
    target.img_ablum = finder.castView(view, R.id.img_ablum, "field 'img_ablum'");
    // One lookup serves both the rightIcon field and the goCollection click handler.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIcon' and method 'goCollection'");
    target.rightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goCollection();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ablum_name, "field 'tv_ablum_name'");
    target.tv_ablum_name = finder.castView(view, R.id.tv_ablum_name, "field 'tv_ablum_name'");
    view = finder.findRequiredView(source, R.id.tb_ablum_desc, "field 'tb_ablum_desc'");
    target.tb_ablum_desc = finder.castView(view, R.id.tb_ablum_desc, "field 'tb_ablum_desc'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.rv_msg_container, "field 'rvAdlumContainer'");
    target.rvAdlumContainer = finder.castView(view, R.id.rv_msg_container, "field 'rvAdlumContainer'");
    view = finder.findRequiredView(source, R.id.tv_push_all_tracks, "field 'pushAll'");
    target.pushAll = finder.castView(view, R.id.tv_push_all_tracks, "field 'pushAll'");
    // collectOrDeleteAll receives the clicked view, unlike goCollection and back, which take no
    // argument.
    view = finder.findRequiredView(source, R.id.tv_collect_all_tracks, "field 'collectAll' and method 'collectOrDeleteAll'");
    target.collectAll = finder.castView(view, R.id.tv_collect_all_tracks, "field 'collectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.collectOrDeleteAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_collect, "field 'collectLayout'");
    target.collectLayout = finder.castView(view, R.id.layout_collect, "field 'collectLayout'");
    view = finder.findRequiredView(source, R.id.layout_push, "field 'pushLayout' and method 'pushAlbums'");
    target.pushLayout = finder.castView(view, R.id.layout_push, "field 'pushLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pushAlbums(p0);
      }
    });
    // The back arrow is looked up only to attach its handler. It has no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only fields are nulled; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.ablumcover = null;
    target.img_ablum = null;
    target.rightIcon = null;
    target.tv_ablum_name = null;
    target.tb_ablum_desc = null;
    target.tvTitleName = null;
    target.rvAdlumContainer = null;
    target.pushAll = null;
    target.collectAll = null;
    target.collectLayout = null;
    target.pushLayout = null;
  }
}
