/*
 * Finds the shared album row views once, for subclasses to fill in their bind.
 */
package com.jaltalor.platform.ui.adapter.item.album;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;

/**
 * An album row: cover, title, subtitle, track count and play count (ids iv_img, tv_title,
 * tv_desc, tv_count, tv_play_count of its layout).
 */
public abstract class BaseAlbumItemView extends InflatedFrameLayout {

    protected ImageView coverImage;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView trackCountText;
    protected TextView playCountText;

    public BaseAlbumItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_img);
        titleText = (TextView) findViewById(R.id.tv_title);
        subtitleText = (TextView) findViewById(R.id.tv_desc);
        trackCountText = (TextView) findViewById(R.id.tv_count);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
    }
}
