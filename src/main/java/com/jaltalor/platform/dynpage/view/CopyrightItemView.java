package com.jaltalor.platform.dynpage.view;

import android.content.Context;

import com.jaltalor.platform.R;

/**
 * Static footer row; the layout alone provides its content and it takes no clicks.
 */
public class CopyrightItemView extends BaseDynamicItemView {

    public CopyrightItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_copyright;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

}
