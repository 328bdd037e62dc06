/*
 * Shows a TitleDataItem as a header row with an optional icon, a title, and a "more" text with an
 * arrow icon. bind decides the icon source and visibility. A tap on the more text or arrow
 * forwards the CardInfo of the item from the last bind to the listener.
 */
package com.jaltalor.platform.dynpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.model.data.TitleDataItem;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

public class TitleItemView extends BaseDynamicItemView implements Bindable<TitleDataItem> {

    private SkinImageView iconView;
    private TextView titleView;
    private TextView moreTextView;
    private View moreIconView;

    public TitleItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title;
    }

    @Override
    protected void initViews() {
        iconView = (SkinImageView) findViewById(R.id.iv_card_left);
        titleView = (TextView) findViewById(R.id.tv_card_left);
        moreTextView = (TextView) findViewById(R.id.tv_card_right);
        moreTextView.setOnClickListener(this);
        moreIconView = findViewById(R.id.iv_more_icon);
        moreIconView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Set in bind and read in onClick.
     */
    private TitleDataItem item;

    @Override
    public void bind(int position, TitleDataItem item) {
        this.item = item;
        setTextOrHide(titleView, item.title);
        // There are three icon cases. The NullIcon marker uses the skin image and hides it when no
        // resource is set. An empty or null URL hides the icon. Any other value is loaded remotely
        // with full disk caching.
        if ("NullIcon".equals(item.iconUrl)) {
            if (iconView.getImageResourceId() == 0)
                iconView.setVisibility(GONE);
            else {
                iconView.applySkin();
                iconView.setVisibility(VISIBLE);
            }
        } else if (TextUtils.isEmpty(item.iconUrl))
            iconView.setVisibility(GONE);
        else {
            iconView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(item.iconUrl).crossFade().diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                    .into(iconView);
        }
        setTextOrHide(moreTextView, item.moreText);
        // The arrow follows the same emptiness test as the more text, so both appear or vanish
        // together.
        moreIconView.setVisibility(TextUtils.isEmpty(item.moreText) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View clicked) {
        super.onClick(clicked);
        if (clicked == moreTextView || clicked == moreIconView) {
            notifyItemClick(clicked, item.getInfo());
        }
    }

}
