/*
 * A thin alias of HeaderRecyclerView that maps its callers' method names onto the parent's calls.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The paged list of the album and search pages: a HeaderRecyclerView (pull to refresh, load more,
 * header views) under the names those pages use.
 */
public class XRecyclerView extends HeaderRecyclerView {

    /**
     * Set once a page of the list has been shown.
     */
    public boolean loaded;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delegates to isHeaderView.
     */
    public boolean hasHeaderView(View view) {
        return isHeaderView(view);
    }

    /**
     * A page was loaded: the footer or the refresh header settles.
     */
    public void loadComplete() {
        onLoadFinished();
    }

    /**
     * loadComplete, loadMoreComplete and updateFooterState all do the same thing: they call
     * onLoadFinished.
     */
    public void loadMoreComplete() {
        onLoadFinished();
    }

    public void updateFooterState() {
        onLoadFinished();
    }

    /**
     * Both noMoreLoading and showNoMore call setNoMoreData.
     */
    public void noMoreLoading() {
        setNoMoreData();
    }

    public void showNoMore() {
        setNoMoreData();
    }

    /**
     * An empty sub-interface, so listeners can be named as XRecyclerView.LoadingListener.
     */
    public interface LoadingListener extends HeaderRecyclerView.LoadingListener {
    }
}
