/*
 * Shows a TrackDataItem as a header with a skin icon, a title, a description, a custom text button
 * and a right arrow pair. bind sets visibility from the item's flags. onClick sends either a fresh
 * CardInfo for the custom text or the bound item's CardInfo for the arrow or more icon.
 */
package com.jaltalor.platform.dynpage.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.dynpage.model.data.TrackDataItem;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

public class TitleRecommendItemView extends BaseDynamicItemView implements Bindable<TrackDataItem> {

    private TextView leftTitleView;
    private TextView customTextView;
    private TextView descView;
    private SkinImageView leftIconView;
    private View rightArrowView;
    private View moreIconView;

    public TitleRecommendItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title_recommend;
    }

    @Override
    protected void initViews() {
        leftTitleView = (TextView) findViewById(R.id.tv_card_left);
        customTextView = (TextView) findViewById(R.id.tv_custom);
        descView = (TextView) findViewById(R.id.tv_desc);
        leftIconView = (SkinImageView) findViewById(R.id.iv_card_left);
        rightArrowView = findViewById(R.id.tv_card_right);
        rightArrowView.setOnClickListener(this);
        moreIconView = findViewById(R.id.iv_more_icon);
        moreIconView.setOnClickListener(this);
        customTextView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    private TrackDataItem item;

    @Override
    public void bind(int position, TrackDataItem item) {
        this.item = item;
        // The left icon depends only on whether the skin image has a resource, not on the item.
        leftIconView.setVisibility(leftIconView.getImageResourceId() == 0 ? GONE : VISIBLE);
        customTextView.setVisibility(item.showCustomText ? VISIBLE : GONE);
        setTextOrHide(leftTitleView, item.title);
        setTextOrHide(descView, item.subtitle);
        rightArrowView.setVisibility(item.showRightIcon ? VISIBLE : GONE);
        // rightArrowView and moreIconView both follow showRightIcon, so they are shown and hidden
        // together.
        moreIconView.setVisibility(!item.showRightIcon ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View clicked) {
        super.onClick(clicked);
        // The custom text sends a CardInfo built here with no data item, while the arrow and more
        // icon reuse item.getInfo() from the last bind.
        if (clicked == customTextView) {
            notifyItemClick(clicked, new CardInfo(3329, null, null));
        } else if (clicked == rightArrowView || clicked == moreIconView) {
            notifyItemClick(clicked, item.getInfo());
        }
    }
}
