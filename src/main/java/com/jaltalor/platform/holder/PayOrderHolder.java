/*
 * Holds the views of a payment order screen: title bar, the user's name, the item's cover and
 * title, its episode count, an original price, a summary price and a pay button. The constructor
 * inflates the given layout and resolves every field once; callers bind values through the public
 * fields and attach the root from getView.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class PayOrderHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final TextView userName;
    public final ImageView cover;
    public final TextView title;
    public final TextView episodeCount;
    public final TextView originPrice;
    public final TextView summaryPrice;
    public final TextView payButton;

    public PayOrderHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        userName = root.findViewById(R.id.tv_user_name);
        cover = root.findViewById(R.id.iv_img);
        title = root.findViewById(R.id.tv_title);
        episodeCount = root.findViewById(R.id.tv_episode_count);
        originPrice = root.findViewById(R.id.tv_origin_price);
        summaryPrice = root.findViewById(R.id.tv_summary_price);
        payButton = root.findViewById(R.id.btn_pay);
    }

    @Override
    public View getView() {
        return root;
    }

}
