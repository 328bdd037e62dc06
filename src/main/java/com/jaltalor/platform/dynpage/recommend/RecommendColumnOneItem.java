/*
 * Binds a SingleAlbumItem into a one-album card and reports a tap on the cover with that album's
 * info. bindItem keeps the item so that onClick can use it later.
 */
package com.jaltalor.platform.dynpage.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.model.single.SingleAlbumItem;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.ui.adapter2.Bindable;

/**
 * 一列一个
 */
public class RecommendColumnOneItem extends BaseDynamicItemView implements Bindable<SingleAlbumItem> {
    private ImageView coverView;
    private TextView titleView;
    /**
     * onClick reads this field, so bindItem must run before the cover can be tapped.
     */
    private SingleAlbumItem item;

    public RecommendColumnOneItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_1;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img_1);
        titleView = (TextView) findViewById(R.id.tv_title_1);
        // This registers the same view as coverView, so the cover image is the only click target
        // on the card.
        findViewById(R.id.iv_img_1).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void bindItem(int position, SingleAlbumItem item) {
        this.item = item;
        setTextOrHide(titleView, item.album.subtitle);
        loadImage(coverView, item.album.imageUrl, item.album.getLabelResId()
                , 8, 334, 166, R.mipmap.jaltalor_loading_img_2_to_1);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the cover tap is reported with the album's
        // info.
        super.onClick(v);
        if (v.getId() == R.id.iv_img_1) {
            notifyItemClick(v, item.album.getInfo());
        }
    }
}
