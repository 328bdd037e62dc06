package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The paged list of the album and search pages: a HeaderRecyclerView (pull to refresh, load more,
 * header views) under the name those pages use.
 */
public class XRecyclerView extends HeaderRecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LoadingListener extends HeaderRecyclerView.LoadingListener {
    }
}
