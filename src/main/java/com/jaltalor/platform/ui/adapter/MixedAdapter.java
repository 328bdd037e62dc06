/*
 * Lists play-history entries mixed with other typed rows. HistoryItem objects use view type 0 and
 * render as RecentPlayView, while any other item must be a TypedItem whose type picks the row.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.http.bean.history.HistoryResponse.HistoryItem;
import com.jaltalor.platform.ui.adapter.view.RecentPlayDividerView;
import com.jaltalor.platform.ui.adapter.view.RecentPlayView;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.TypedItem;

/**
 * 最近播放列表适配器
 */
public class MixedAdapter extends BaseRecyclerAdapter<Object> {

    public MixedAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                // Only type 2 yields the divider row; every other type, including 0, gets a
                // RecentPlayView.
                if (viewType == 2) {
                    return new RecentPlayDividerView(context);
                } else {
                    return new RecentPlayView(context);
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof HistoryItem) {
            return 0;
        } else {
            // An item that is neither a HistoryItem nor a TypedItem fails here with a
            // ClassCastException.
            TypedItem typedItem = (TypedItem) item;
            return typedItem.getType();
        }
    }
}
