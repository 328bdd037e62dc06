/*
 * Inflates an empty-list tip layout whose message text is set from a string resource.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;

/**
 * 空列表提示
 */
public class EmptyTipView extends InflatedFrameLayout {
    private TextView errorInfoView;

    public EmptyTipView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_empty_list_tip;
    }

    @Override
    protected void initViews() {
        errorInfoView = (TextView) findViewById(R.id.tv_error_info);
    }

    /**
     * Expects a string resource id, and initViews must already have run so that errorInfoView is
     * set.
     */
    public void setErrorTip(int resId) {
        errorInfoView.setText(resId);
    }
}
