/*
 * Connects each view field of DistributionActivity to its layout view and clears those fields
 * again. bind finds each id in the source as a required view and casts it to the field's declared
 * type. unbind sets the same eleven fields back to null. DistributionActivity calls
 * ButterKnife.bind in onCreate before initViews, which uses these fields.
 */
package com.lannezo.bandubao.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.lannezo.bandubao.R;

public class DistributionActivity$$ViewBinder<T extends DistributionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = (EditText) finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.search_linear, "field 'searchLinear'");
    target.searchLinear = (LinearLayout) finder.castView(view, R.id.search_linear, "field 'searchLinear'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    // The search field is declared as a plain View, so the found view is assigned without a cast.
    target.search = view;
    view = finder.findRequiredView(source, R.id.video_cover, "field 'videoCover'");
    target.videoCover = (ImageView) finder.castView(view, R.id.video_cover, "field 'videoCover'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = (ImageView) finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.image_jingdong, "field 'imageJingdong'");
    target.imageJingdong = (ImageView) finder.castView(view, R.id.image_jingdong, "field 'imageJingdong'");
    view = finder.findRequiredView(source, R.id.image_pinduoduo, "field 'imagePinduoduo'");
    target.imagePinduoduo = (ImageView) finder.castView(view, R.id.image_pinduoduo, "field 'imagePinduoduo'");
    view = finder.findRequiredView(source, R.id.finsh, "field 'finsh'");
    target.finsh = (ImageView) finder.castView(view, R.id.finsh, "field 'finsh'");
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.edit = null;
    target.searchLinear = null;
    target.search = null;
    target.videoCover = null;
    target.play = null;
    target.videoView = null;
    target.imageJingdong = null;
    target.imagePinduoduo = null;
    target.finsh = null;
  }
}
