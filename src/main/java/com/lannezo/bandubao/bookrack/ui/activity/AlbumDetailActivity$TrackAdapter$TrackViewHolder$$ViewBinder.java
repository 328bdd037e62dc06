/*
 * Binds the twelve views of one track row to a TrackViewHolder. Each view is found by id with
 * findRequiredView, cast where the field type is narrower than View, and stored on the holder. No
 * click handlers are attached here; the activity's adapter sets them each time a row is filled,
 * because one holder is reused for different tracks. unbind sets all twelve fields back to null.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class AlbumDetailActivity$TrackAdapter$TrackViewHolder$$ViewBinder<T extends AlbumDetailActivity.TrackAdapter.TrackViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackname'");
    target.trackname = finder.castView(view, R.id.track_name, "field 'trackname'");
    view = finder.findRequiredView(source, R.id.track_postion, "field 'tv_position'");
    target.tv_position = finder.castView(view, R.id.track_postion, "field 'tv_position'");
    view = finder.findRequiredView(source, R.id.tv_current_time, "field 'trackcurrent'");
    target.trackcurrent = finder.castView(view, R.id.tv_current_time, "field 'trackcurrent'");
    view = finder.findRequiredView(source, R.id.track_duration, "field 'trackduration'");
    target.trackduration = finder.castView(view, R.id.track_duration, "field 'trackduration'");
    // playlayout and tracklayout are declared as plain Views, so they are assigned without
    // castView.
    view = finder.findRequiredView(source, R.id.play_layout, "field 'playlayout'");
    target.playlayout = view;
    view = finder.findRequiredView(source, R.id.track_layout, "field 'tracklayout'");
    target.tracklayout = view;
    // castView checks the found view against the field type, and its failure message names the
    // field from the description.
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.seek_bar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.tv_total_time, "field 'tvtotal'");
    target.tvtotal = finder.castView(view, R.id.tv_total_time, "field 'tvtotal'");
    view = finder.findRequiredView(source, R.id.img_btn_play, "field 'btnPlayorPause'");
    target.btnPlayorPause = finder.castView(view, R.id.img_btn_play, "field 'btnPlayorPause'");
    view = finder.findRequiredView(source, R.id.track_push, "field 'btnPush'");
    target.btnPush = finder.castView(view, R.id.track_push, "field 'btnPush'");
    view = finder.findRequiredView(source, R.id.track_collection, "field 'btnCollection'");
    target.btnCollection = finder.castView(view, R.id.track_collection, "field 'btnCollection'");
    view = finder.findRequiredView(source, R.id.track_listen_now, "field 'btnListenNow'");
    target.btnListenNow = finder.castView(view, R.id.track_listen_now, "field 'btnListenNow'");
  }

  @Override public void unbind(T target) {
    target.trackname = null;
    target.tv_position = null;
    target.trackcurrent = null;
    target.trackduration = null;
    target.playlayout = null;
    target.tracklayout = null;
    target.seekbar = null;
    target.tvtotal = null;
    target.btnPlayorPause = null;
    target.btnPush = null;
    target.btnCollection = null;
    target.btnListenNow = null;
  }
}
