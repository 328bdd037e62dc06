/*
 * Shows a recommended album card with cover, title and intro, bound from an Album. Unlike
 * RecommendAlbumView it has no collect button and hides its counts.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.view.RateImageView;

/**
 * RecommendPayAlbumView
 */
public class RecommendPayAlbumView extends InflatedFrameLayout implements Bindable<Album> {
    private RateImageView coverView;
    private TextView countView;
    private TextView playCountView;
    private TextView titleView;
    private TextView descView;

    public RecommendPayAlbumView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_pay_album;
    }

    @Override
    protected void initViews() {
        // The child views come from the inflated layout, and bindItem assumes all five exist.
        coverView = (RateImageView) findViewById(R.id.iv_img);
        countView = (TextView) findViewById(R.id.tv_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void bindItem(int position, Album item) {
        // Only paid albums get the badge resource; free ones pass 0.
        BaseDynamicItemView.loadImage(coverView, item.getCoverUrlLarge(), item.isPaid() ? R.mipmap.jaltalor_jingpin_lable : 0, 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(item.getAlbumTitle());
        descView.setText(item.getAlbumIntro());
        // INVISIBLE rather than GONE keeps the space of both count views, so the card keeps the
        // same layout as when they are shown.
        countView.setVisibility(View.INVISIBLE);
        playCountView.setVisibility(View.INVISIBLE);
    }
}
