/*
 * Wraps the caller's adapter in a WrapperAdapter that lays out header views, then the inner items,
 * then footer views, reading the same two SparseArrays this view edits. Header key 0 holds the
 * pull-refresh header and footer key 0 the load-more footer. Touch moves drag the refresh header,
 * and a release can fire LoadingListener.onRefresh; a scroll that settles with the last position
 * visible fires onLoadMore. After either load the caller calls onLoadFinished, refreshComplete or
 * setNoMoreData to reset the header or footer and clear the loading flag. DataObserver shifts
 * inner-adapter notifications past the headers.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.ui.refresh.RefreshFooter;
import com.jaltalor.platform.ui.refresh.RefreshHeader;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NetworkUtils;

/**
 * 带下拉刷新和上拉加载更多功能的 RecyclerView.
 */
public class HeaderRecyclerView extends RecyclerView {

    /**
     * Rebuilt on each setAdapter call, which is also the only place the observer that uses it is
     * registered.
     */
    private WrapperAdapter wrapperAdapter;
    /**
     * Keyed by header key; SparseArray keeps keys sorted, so key order is display order and key 0
     * comes first.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    /**
     * Keyed by footer index; WrapperAdapter maps view types back to views by index, so keys must
     * stay 0 to n-1.
     */
    private SparseArray<View> footerViews = new SparseArray<>();
    private RefreshHeader refreshHeader;
    //是否启用下拉刷新功能
    private boolean pullRefreshEnabled = true;
    //下拉的距离
    private int refreshOffset;
    /**
     * -1 means no touch is being tracked.
     */
    private float lastTouchY = -1f;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the scroll that fires onLoadMore until onLoadFinished or setNoMoreData; it blocks
     * further load-more triggers and tells onLoadFinished which load ended.
     */
    private boolean isLoadingMore;
    //是否加载完了所有数据
    public boolean noMoreData;
    //上次的Adapter数据数量
    public int lastItemCount;
    private LoadingListener loadingListener;

    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers run before this body, so pullRefreshEnabled is still true here and
        // the refresh header is always created at key 0.
        initHeaders(context);
    }

    private void initHeaders(Context context) {
        if (pullRefreshEnabled) {
            RefreshHeader refreshHeader = new RefreshHeader(context);
            headerViews.put(0, refreshHeader);
            this.refreshHeader = refreshHeader;
        }
        // The footer map is empty here, so addFooterView gives this footer key 0; it stays hidden
        // until a load more starts.
        RefreshFooter footer = new RefreshFooter(context);
        addFooterView(footer);
        footerViews.get(0).setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        // If refresh is enabled and key 0 holds no RefreshHeader, a new one replaces whatever view
        // is at key 0 before the new header is added.
        if (pullRefreshEnabled) {
            if (headerViews.get(0) instanceof RefreshHeader) {
            } else {
                RefreshHeader refreshHeader = new RefreshHeader(getContext());
                headerViews.put(0, refreshHeader);
                this.refreshHeader = refreshHeader;
                LogUtil2.error("DynPageRecyclerView", "addHeaderView() create refreshHeader.");
            }
        }

        // A header's key is one above the largest key in use. With the refresh header
        // present, the first extra header gets key 1.
        headerViews.put(headerViews.size() == 0 ? 0 : headerViews.keyAt(headerViews.size() - 1) + 1, view);
        LogUtil2.error("DynPageRecyclerView", "addHeaderView()   view = ", view);
    }

    /**
     * Ends a pull refresh: the refresh header closes.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    public void addFooterView(View view) {
        // The key is the current count, so the first footer gets key 0, the key the load-more code
        // reads.
        int key = footerViews.size();
        footerViews.put(key, view);
    }

    public boolean isHeaderView(View view) {
        return headerViews.indexOfValue(view) >= 0;
    }

    public void removeHeaderView(View view) {
        // Removes by value; a view that is not a header is ignored.
        int index = headerViews.indexOfValue(view);
        if (index != -1) {
            headerViews.removeAt(index);
            LogUtil2.error("DynPageRecyclerView", "deleteHeaderView() success ", view);
        }
    }


    /**
     * Runs when a load more finishes. The layout manager's count covers headers, footers and
     * items. If it has not dropped below the count recorded last time, the footer goes to state 1;
     * otherwise it goes to state 2 and noMoreData is set. E.g. last 25, now 35 gives state 1 and
     * records 35. A refresh release resets the record to 0, so the first load after it always
     * gives state 1.
     */
    private void updateFooterState() {
        isLoadingMore = false;
        View footerView = footerViews.get(0);
        if (lastItemCount <= getLayoutManager().getItemCount()) {
            if (footerView instanceof RefreshFooter) {
                ((RefreshFooter) footerView).setState(1);
            } else {
                footerView.setVisibility(GONE);
            }
        } else {//没有更多数据
            if (footerView instanceof RefreshFooter) {
                ((RefreshFooter) footerView).setState(2);
            } else {
                footerView.setVisibility(GONE);
            }
            noMoreData = true;
        }
        lastItemCount = getLayoutManager().getItemCount();
    }

    /**
     * Clears the loading flag and shows footer state 2, or hides a plain footer, so no load more
     * fires until a refresh release clears noMoreData.
     */
    public void setNoMoreData() {
        isLoadingMore = false;
        View footerView = footerViews.get(0);
        noMoreData = true;
        if (footerView instanceof RefreshFooter) {
            ((RefreshFooter) footerView).setState(2);
        } else if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }


    /**
     * One callback serves both kinds of load: the loading flag tells a finished load more from a
     * finished refresh.
     */
    public void onLoadFinished() {
        if (isLoadingMore) {
            updateFooterState();
        } else {
            refreshHeader.refreshComplete();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (wrapperAdapter != null && wrapperAdapter.innerAdapter != null) {
            // Detaches from the old inner adapter so its changes no longer reach the list.
            wrapperAdapter.innerAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        // The wrapper stores references to the header and footer maps, so later header changes
        // show without setting a new adapter.
        wrapperAdapter = new WrapperAdapter(headerViews, footerViews, adapter);
        super.setAdapter(wrapperAdapter);
        // A null adapter still gets a wrapper that shows only headers and footers.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling settles, with a listener set, no load more running and
        // loading more enabled.
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null && !isLoadingMore && loadingMoreEnabled) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            // The last visible adapter position counts headers and footers; any manager other than
            // these must be a LinearLayoutManager or the cast fails.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last position per span; the largest is used.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // Fires when the last position, the footer's, is visible, the items do not all fit as
            // children, data remains and the refresh header state is below 2. E.g. the refresh
            // header plus one header, 10 items and one footer give 13 positions, so load more
            // needs position 12 in view.
            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount() && !noMoreData && refreshHeader.getState() < 2) {
                View footerView = footerViews.get(0);
                // Set before the listener runs, so a later settle cannot start a second load.
                isLoadingMore = true;
                if (footerView instanceof RefreshFooter) {
                    ((RefreshFooter) footerView).setState(0);
                } else {
                    footerView.setVisibility(VISIBLE);
                }

                // Offline, onLoadMore is still called, but 1000 ms later.
                if (NetworkUtils.isConnected(getContext())) {
                    loadingListener.onLoadMore();
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingListener.onLoadMore();
                        }
                    }, 1000);
                }
            }
        }
    }

    private int findMax(int[] lastPositions) {
        // Expects a non-empty array, as index 0 is read first.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The first event seen starts tracking, so a move that arrives without a recorded down
        // still has a base.
        if (lastTouchY == -1) {
            lastTouchY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = e.getRawY() - lastTouchY;
                lastTouchY = e.getRawY();


                if (isRefreshHeaderShown() && pullRefreshEnabled) {
                    // The header moves at 1/1.75 of the finger's travel: a 35 px downward drag
                    // moves it 20 px.
                    refreshOffset = refreshHeader.onMove(deltaY / 1.75f);
                    //下拉且未在刷新时不把 touch 事件交给 RecyclerView，列表也就不会滚动.
                    if (refreshOffset > 0 && refreshHeader.getState() < 2) {
                        return false;
                    }
                }
                break;
            default:
                // Every other action, such as up or cancel, ends tracking and releases the header.
                lastTouchY = -1; // reset
                if (isRefreshHeaderShown() && pullRefreshEnabled) {
                    // A true result from onRelease starts a refresh, and only when a listener is
                    // set.
                    if (refreshHeader.onRelease() && loadingListener != null) {
                        loadingListener.onRefresh();
                        // A refresh starts the data over, so the end flag and the count that
                        // updateFooterState compares against are cleared and the footer is hidden.
                        noMoreData = false;
                        lastItemCount = 0;
                        View footerView = footerViews.get(0);
                        if (footerView instanceof RefreshFooter && footerView.getVisibility() != GONE) {
                            footerView.setVisibility(GONE);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    public boolean isRefreshHeaderShown() {
        if (headerViews == null || headerViews.size() == 0)
            return false;
        // A parent means the list currently holds the refresh header as a child, so pulls act only
        // while it is laid out.
        return headerViews.get(0).getParent() != null;
    }

    private final RecyclerView.AdapterDataObserver adapterDataObserver = new DataObserver();

    /**
     * Inner-adapter notifications are forwarded to the wrapper, shifted past the headers.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // E.g. with two headers, an insert at inner position 0 is reported at list position 2.
            wrapperAdapter.notifyItemRangeInserted(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition + wrapperAdapter.getHeaderCount(), toPosition + wrapperAdapter.getHeaderCount());
        }
    }


    /**
     * Positions run headers, then inner items, then footers; the maps are the same objects the
     * outer view edits.
     */
    public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RecyclerView.Adapter innerAdapter;

        private SparseArray<View> headerViews;
        private SparseArray<View> footerViews;

        public WrapperAdapter(SparseArray<View> headerViews, SparseArray<View> footerViews, RecyclerView.Adapter adapter) {
            this.innerAdapter = adapter;
            this.headerViews = headerViews;
            this.footerViews = footerViews;
        }

        public boolean isHeaderPosition(int position) {
            // Header positions run from 0 to header count - 1.
            return position >= 0 && position < headerViews.size();
        }

        public boolean isFooterPosition(int position) {
            // The last footer-count positions; e.g. 13 positions with one footer give only
            // position 12.
            return position < getItemCount() && position >= getItemCount() - footerViews.size();
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        public int getFooterCount() {
            return footerViews.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // -5 is the refresh header at key 0, header types are -16384 - key and footer types
            // are -1024 - index. The ranges stay apart while there are fewer than 15360 footers,
            // and inner adapters must not use -5 or types at or below -1024.
            if (viewType == -5) {
                return new FixedViewHolder(headerViews.get(0));
            } else if (viewType <= -16384) {
                // This reverses -16384 - key. Type -16386 maps to header key 2.
                return new FixedViewHolder(headerViews.get(-16384 - viewType));
            } else if (viewType <= -1024) {
                // Reverses -1024 - index, e.g. type -1024 gives footer key 0, so footer keys must
                // match their indexes.
                return new FixedViewHolder(footerViews.get(-1024 - viewType));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header views are fixed and need no binding.
            if (isHeaderPosition(position)) {
                return;
            }

            int adjPosition = position - getHeaderCount();

            // Footer positions give adjPosition at or past the inner count, so they are skipped
            // here too.
            if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public int getItemCount() {
            if (innerAdapter != null) {
                return getHeaderCount() + getFooterCount() + innerAdapter.getItemCount();
            } else {
                return getHeaderCount() + getFooterCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so the refresh header gets its own type instead of
            // -16384 - 0.
            if (isRefreshPosition(position)) {
                return -5;
            } else if (isHeaderPosition(position)) {
                // keyAt turns the header index into its key, e.g. key 2 gives -16386.
                return -16384 - headerViews.keyAt(position);
            } else if (isFooterPosition(position)) {
                // Computes the index within the footers: with 13 positions and one footer,
                // position 12 gives 1 - (13 - 12) = 0, so type -1024.
                return -1024 - (footerViews.size() - (getItemCount() - position));
            }
            int adjPosition = position - getHeaderCount();
            if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                return innerAdapter.getItemViewType(adjPosition);
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            if (innerAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                int adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return innerAdapter.getItemId(adjPosition);
                }
            }
            // -1 equals RecyclerView.NO_ID, returned for headers, footers and out-of-range
            // positions.
            return -1;
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Mirrors registration: with no inner adapter nothing was attached, so nothing is
            // detached.
            if (innerAdapter != null) {
                super.unregisterAdapterDataObserver(observer);
            }
        }

        /**
         * RecyclerView's observer is attached to this wrapper while an inner adapter is set.
         */
        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            if (innerAdapter != null) {
                super.registerAdapterDataObserver(observer);
            }
        }

        public boolean isRefreshPosition(int position) {
            // Key 0 sorts first among the non-negative keys used and holds the refresh header from
            // construction.
            return position == 0;
        }

        private class FixedViewHolder extends RecyclerView.ViewHolder {
            public FixedViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * 设置是否开启下拉刷新，默认是开启的
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Only touch handling and addHeaderView read this; the refresh header made at construction
        // stays in the list.
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * 设置是否开启上拉加载更多，默认是开启的
     */
    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
        // Removing footer key 0 takes out the load-more footer. Re-enabling adds a new footer only
        // when none remain, so it gets key 0 again.
        if (!loadingMoreEnabled) {
            if (footerViews != null) {
                footerViews.remove(0);
            }
        } else if (footerViews.size() == 0) {
            RefreshFooter footerView = new RefreshFooter(getContext());
            addFooterView(footerView);
            footerView.setVisibility(GONE); // hidden until a load more shows it, as the constructor's
        }
    }

    /**
     * 设置监听
     */
    public void setLoadingListener(LoadingListener loadingListener) {
        // Without a listener, neither refresh nor load more fires.
        this.loadingListener = loadingListener;
    }

    /**
     * 加载的监听器
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
