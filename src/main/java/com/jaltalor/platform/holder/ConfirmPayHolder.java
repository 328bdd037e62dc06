/*
 * Inflates the confirm-pay layout and exposes its root FrameLayout, into which callers can place
 * content.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;

public class ConfirmPayHolder implements ViewHolder {

    private final View rootView;
    public final FrameLayout rootLayout;

    public ConfirmPayHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.layout_confirm_pay_root);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
