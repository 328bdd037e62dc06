/*
 * Draws the search entry row. initViews applies skin colours to the search text, its left drawable
 * and a rounded background. A tap on the text is forwarded to the bound listener as a fresh
 * CardInfo with no data item. It also stores a sort value for MutableSortable.
 */
package com.jaltalor.platform.dynpage.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.MutableSortable;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.ui.skin.SkinManager;

public class SearchItemView extends BaseDynamicItemView implements MutableSortable {

    private int sourceSort;

    public SearchItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_search;
    }

    @Override
    protected void initViews() {
        TextView text = (TextView) findViewById(R.id.tv_search);
        text.setOnClickListener(this);
        int textColor = SkinManager.getColor(4001);
        // A colour of 0 from SkinManager means the layout's own styling is kept.
        if (textColor != 0) {
            text.setTextColor(textColor);
            // Index 0 of getCompoundDrawables is the left drawable; setting it back with nulls for
            // the other three sides drops any top, right or bottom drawable.
            Drawable icon = text.getCompoundDrawables()[0];
            icon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            text.setCompoundDrawables(icon, null, null, null);
        }
        int bgColor = SkinManager.getColor(4002);
        if (bgColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DensityUtils.toPx(300.0F));
            gradientDrawable.setColor(bgColor);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16)
                text.setBackgroundDrawable(gradientDrawable);
            else text.setBackground(gradientDrawable);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View clicked) {
        super.onClick(clicked);
        if (clicked.getId() == R.id.tv_search) {
            notifyItemClick(clicked, new CardInfo(2561, null, null));
        }
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }
}
