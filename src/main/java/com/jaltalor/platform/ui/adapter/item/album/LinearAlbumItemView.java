package com.jaltalor.platform.ui.adapter.item.album;

import android.content.Context;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.util.FormatUtil;

/**
 * An album of a subject in its linear style: cover, name, description, audio and play counts.
 */
public class LinearAlbumItemView extends BaseAlbumItemView implements Bindable<AlbumEntityResponse.AlbumSummary> {

    public LinearAlbumItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album_subject_style;
    }

    @Override
    public void bind(int position, AlbumEntityResponse.AlbumSummary item) {
        BaseDynamicItemView.loadImage(coverImage, item.getKey(), 0, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleText.setText(item.getName());
        subtitleText.setText(item.getDescription());
        trackCountText.setText(item.getAudioCount() + "集");
        playCountText.setText(FormatUtil.formatCount((long) item.getPlaysCount()));
    }
}
