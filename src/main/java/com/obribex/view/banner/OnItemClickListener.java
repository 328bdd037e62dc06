package com.obribex.view.banner;

import android.view.View;

/**
 * Receives the real item index, not the virtual pager position.
 */
public interface OnItemClickListener {

    /**
     * 条目点击事件
     *
     * @param view     view
     * @param position position
     */
    void onItemClick(View view, int position);

}
