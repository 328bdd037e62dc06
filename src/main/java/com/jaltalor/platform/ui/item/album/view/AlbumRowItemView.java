package com.jaltalor.platform.ui.item.album.view;

import android.content.Context;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter.item.album.BaseAlbumItemView;
import com.jaltalor.platform.ui.adapter2.Bindable;

/**
 * A paid album of a subject in its row style: cover, title and description.
 */
public class AlbumRowItemView extends BaseAlbumItemView implements Bindable<AlbumEntityResponse.PayAlbum> {

    public AlbumRowItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album_subject_style;
    }

    @Override
    public void bind(int position, AlbumEntityResponse.PayAlbum item) {
        BaseDynamicItemView.loadImage(coverImage, item.getImgPath(), 0, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleText.setText(item.getTitle());
        subtitleText.setText(item.getDescription());
    }
}
