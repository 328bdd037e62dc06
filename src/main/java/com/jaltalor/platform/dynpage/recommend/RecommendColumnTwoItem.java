/*
 * Binds an AlbumPairItem into a card that shows two albums side by side, each with a cover and
 * subtitle loaded the same way. bindItem keeps the pair so that onClick can report whichever album
 * was tapped. The whole card layouts, not only the images, are the click targets.
 */
package com.jaltalor.platform.dynpage.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.model.single.AlbumPairItem;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.ui.adapter2.Bindable;

/**
 * 一列两个
 */
public class RecommendColumnTwoItem extends BaseDynamicItemView implements Bindable<AlbumPairItem> {
    private ImageView coverViewOne;
    private TextView titleViewOne;
    private ImageView coverViewTwo;
    private TextView titleViewTwo;
    /**
     * onClick reads first and second from this field, so bindItem must run before either card can
     * be tapped.
     */
    private AlbumPairItem item;

    public RecommendColumnTwoItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    protected void initViews() {
        coverViewOne = (ImageView) findViewById(R.id.iv_img_1);
        titleViewOne = (TextView) findViewById(R.id.tv_title_1);

        coverViewTwo = (ImageView) findViewById(R.id.iv_img_2);
        titleViewTwo = (TextView) findViewById(R.id.tv_title_2);

        // The listeners go on the enclosing card layouts, so a tap anywhere on a card, including
        // its title, counts as a click on that album.
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Both halves use the same size arguments and the same 1:1 loading placeholder. Only the
     * source album differs: first goes to the left views and second to the right.
     */
    @Override
    public void bindItem(int position, AlbumPairItem item) {
        this.item = item;
        setTextOrHide(titleViewOne, item.first.subtitle);
        loadImage(coverViewOne, item.first.imageUrl, item.first.getLabelResId()
                , 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);

        setTextOrHide(titleViewTwo, item.second.subtitle);
        loadImage(coverViewTwo, item.second.imageUrl, item.second.getLabelResId()
                , 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then the id of the tapped layout picks which
        // album's info is reported. Any other id reports nothing.
        super.onClick(v);
        if (v.getId() == R.id.layout_card_1) {
            notifyItemClick(v, item.first.getInfo());
        } else if (v.getId() == R.id.layout_card_2) {
            notifyItemClick(v, item.second.getInfo());
        }
    }
}
