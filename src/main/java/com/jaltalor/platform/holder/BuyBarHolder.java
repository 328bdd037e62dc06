/*
 * Wraps a bottom bar layout containing a purchase button, inflating it once and exposing the bar
 * container and the button for the caller to wire up and attach.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class BuyBarHolder implements ViewHolder {

    private final View root;

    public final LinearLayout bottomLayout;
    public final TextView buyButton;

    public BuyBarHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        bottomLayout = root.findViewById(R.id.layout_remark_bottom);
        buyButton = root.findViewById(R.id.btn_buy);
    }

    @Override
    public View getView() {
        return root;
    }

}
