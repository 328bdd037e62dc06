/*
 * Shows one album row inflated from a layout: cover with a paid badge, title, intro, track count
 * and formatted play count. initViews caches the child views, and bindItem fills them from an
 * Album each time the row is bound. setItemBackground lets an adapter restyle the root of the row
 * and chain the call.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.util.FormatUtil;

/**
 * 单专辑展现布局
 */
public class AlbumItemView extends InflatedFrameLayout implements Bindable<Album> {
    protected ImageView coverView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView episodeCountView;
    protected TextView playCountView;

    public AlbumItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        episodeCountView = (TextView) findViewById(R.id.tv_episode_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void bindItem(int position, Album item) {
        // The badge resource is passed only for paid albums; free ones pass 0.
        BaseDynamicItemView.loadImage(coverView, item.getCoverUrlMiddle(), item.isPaid() ?  R.mipmap.jaltalor_jingpin_lable : 0, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(item.getAlbumTitle());
        descView.setText(item.getAlbumIntro());
        // Converted to a String because TextView.setText(int) would treat the count as a resource
        // id.
        episodeCountView.setText(String.valueOf(item.getIncludeTrackCount()));
        playCountView.setText(FormatUtil.formatCount(item.getPlayCount()));
    }

    /**
     * Does nothing if the layout has no view with that root id. It returns this so the call can be
     * chained after the constructor, as DownloadedAdapter does.
     */
    public AlbumItemView setItemBackground(int backgroundResId) {
        View view = findViewById(R.id.layout_l_big_1_root);
        if (null != view) {
            view.setBackgroundResource(backgroundResId);
        }
        return this;
    }
}
