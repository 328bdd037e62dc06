/*
 * Shows a list in this order: a pull-to-refresh header, the other header views, the items of a
 * caller's adapter, and then footer views. It does this by wrapping the caller's adapter in
 * HeaderFooterAdapter. The header and footer SparseArrays are shared by reference with the
 * wrapper, which reads them live whenever it counts items or works out types. Key 0 holds the
 * RefreshHeader, and every other header is keyed by its Sortable source sort, which is also its
 * view type. headerObserver forwards the wrapped adapter's change events, shifted past the
 * headers. onTouchEvent moves the refresh header while the user drags and fires LoadingListener on
 * release.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.ui.item.Sortable;
import com.jaltalor.platform.ui.refresh.RefreshHeader;
import com.jaltalor.platform.util.LogUtil2;

/**
 * 个性化动态页面RecyclerView
 */
public class DynPageRecyclerView extends RecyclerView {

    /**
     * A SparseArray keeps its keys in ascending order, so valueAt(i) returns the headers in sort
     * order, with the refresh header at key 0 first.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    private SparseArray<View> footerViews = new SparseArray<>();
    private int pullOffset;
    protected RefreshHeader refreshHeader;
    private boolean pullRefreshEnabled = true;
    private LoadingListener loadingListener;
    /**
     * The value -1 means no gesture is being tracked, and the next touch event seeds it.
     */
    private float lastTouchY = -1;
    /**
     * Each callback adds the current header count to the wrapped adapter's positions. For example,
     * with 3 headers, an insert at wrapped position 0 is reported as position 3. A move is
     * forwarded as a single notifyItemMoved call.
     */
    private final AdapterDataObserver headerObserver = new AdapterDataObserver() {
        public void onChanged() {
            DynPageRecyclerView.this.adapter.notifyDataSetChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            DynPageRecyclerView.this.adapter.notifyItemRangeInserted(positionStart + DynPageRecyclerView.this.adapter.getHeaderCount(), itemCount);
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            DynPageRecyclerView.this.adapter.notifyItemRangeChanged(positionStart + DynPageRecyclerView.this.adapter.getHeaderCount(), itemCount);
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            DynPageRecyclerView.this.adapter.notifyItemRangeChanged(positionStart + DynPageRecyclerView.this.adapter.getHeaderCount(), itemCount, payload);
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            DynPageRecyclerView.this.adapter.notifyItemRangeRemoved(positionStart + DynPageRecyclerView.this.adapter.getHeaderCount(), itemCount);
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = DynPageRecyclerView.this.adapter.getHeaderCount();
            DynPageRecyclerView.this.adapter.notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }
    };
    private DynPageRecyclerView.HeaderFooterAdapter adapter;
    private int headerBgColor = 0;

    public DynPageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRefreshHeader(context);
    }

    public DynPageRecyclerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructor, while pullRefreshEnabled still holds its initial true and
     * headerBgColor holds 0. The refresh header is therefore placed at key 0 when the view is
     * built.
     */
    protected void initRefreshHeader(Context context) {
        if (pullRefreshEnabled) {
            RefreshHeader header = new RefreshHeader(context);
            header.setRefreshHeaderBgColor(headerBgColor);
            headerViews.put(0, header);
            refreshHeader = header;
        }
    }

    /**
     * Rebuilds the refresh header if key 0 holds something else. v must implement Sortable, or the
     * cast throws. A header whose sort equals an existing key replaces that header, and a sort of
     * 0 replaces the refresh header.
     */
    public void addHeaderView(View v) {
        if (pullRefreshEnabled && !(headerViews.get(0) instanceof RefreshHeader)) {
            RefreshHeader header = new RefreshHeader(getContext());
            header.setRefreshHeaderBgColor(headerBgColor);
            headerViews.put(0, header);
            refreshHeader = header;
            LogUtil2.error("DynPageRecyclerView", "addHeaderView() create refreshHeader.");
        }
        int sort = ((Sortable) v).getSourceSort();
        headerViews.put(sort, v);
        LogUtil2.error("DynPageRecyclerView", "addHeaderView()   view = ", v);
    }

    /**
     * Keys are 0, 1, 2 and so on in the order views are added, which the footer view-type
     * arithmetic relies on.
     */
    public void addFooterView(View v) {
        int position = footerViews.size();
        footerViews.put(position, v);
    }

    /**
     * Keeps the refresh header so that pull-to-refresh still works after the other headers are
     * cleared.
     */
    public void clearHeaderViews() {
        View refreshHeader = headerViews.get(0);
        headerViews.clear();
        if (refreshHeader instanceof RefreshHeader) {
            headerViews.put(0, refreshHeader);
        }
    }

    public void clearFooterViews() {
        footerViews.clear();
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /**
     * Also true when the refresh header is the only entry.
     */
    public boolean isHeaderEmpty() {
        if (headerViews.size() == 0) {
            return true;
        } else {
            return headerViews.size() == 1 && headerViews.get(0) instanceof RefreshHeader;
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregisters from the previous wrapped adapter so its later changes are no longer
        // forwarded. A new wrapper is built on every call, using the same shared header and footer
        // arrays. A null adapter leaves a list of headers and footers only.
        if (this.adapter != null && this.adapter.wrappedAdapter != null) {
            this.adapter.wrappedAdapter.unregisterAdapterDataObserver(headerObserver);
        }
        this.adapter = new DynPageRecyclerView.HeaderFooterAdapter(headerViews, footerViews, adapter);
        super.setAdapter(this.adapter);
        // headerObserver relays changes of the wrapped adapter to the wrapper, shifted past the
        // headers, so it is what ties both together.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(headerObserver);
        }
    }

    public boolean onTouchEvent(MotionEvent e) {
        // Seeds the tracking point when the gesture started without a DOWN that this method saw.
        if (this.lastTouchY == -1) {
            this.lastTouchY = e.getRawY();
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is divided by 1.75 to give resistance: a 35 px finger move offers the
                // header 20 px.
                final float deltaY = e.getRawY() - lastTouchY;
                lastTouchY = e.getRawY();
                if (this.isRefreshHeaderAttached() && this.pullRefreshEnabled) {
                    pullOffset = refreshHeader.onMove(deltaY / 1.75f);
                    // While the header is pulled out and its state is below 2, returning false
                    // without calling super keeps the list from scrolling under the drag.
                    if (pullOffset > 0 && refreshHeader.getState() < 2) {
                        return false;
                    }
                }
                break;
            // Every action other than DOWN and MOVE ends tracking. If the header's onRelease
            // returns true, the listener runs first and then the subclass hook, but only when a
            // listener is set.
            default:
                this.lastTouchY = -1;
                if (this.isRefreshHeaderAttached() && this.pullRefreshEnabled && refreshHeader.onRelease()) {
                    if (this.loadingListener != null) {
                        this.loadingListener.onRefresh();
                        this.onRefresh();
                    }
                }
        }

        return super.onTouchEvent(e);
    }

    /**
     * Reports whether the view at key 0 currently has a parent, meaning the list has it in its
     * view hierarchy.
     */
    public boolean isRefreshHeaderAttached() {
        if (this.headerViews != null && this.headerViews.size() != 0) {
            View refreshHeader = this.headerViews.get(0);
            return refreshHeader.getParent() != null;
        } else {
            return false;
        }
    }

    /**
     * Empty hook for subclasses; onTouchEvent calls it just after LoadingListener.onRefresh.
     */
    protected void onRefresh() {

    }

    public void setLoadingListener(DynPageRecyclerView.LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * The stored color is also given to any refresh header that addHeaderView creates later.
     */
    public void setRefreshHeaderBgColor(int headerBgColor) {
        this.headerBgColor = headerBgColor;
        if (refreshHeader != null) {
            refreshHeader.setRefreshHeaderBgColor(headerBgColor);
        }
    }

    public interface LoadingListener {
        void onRefresh();
    }

    /**
     * Positions run through the headers first, then the wrapped items, then the footers. View
     * types keep the three apart: -5 for position 0, the sort key for the other headers, -1024
     * minus the index for footers, and the wrapped adapter's own types for everything else.
     * Wrapped types must avoid -5, values of -1024 and below, and values whose bits above 27 equal
     * 1, or onCreateViewHolder sends them to the header and footer branches.
     */
    public class HeaderFooterAdapter extends RecyclerView.Adapter<ViewHolder> {
        private RecyclerView.Adapter wrappedAdapter;
        private SparseArray<View> headerViews;
        private SparseArray<View> footerViews;

        public HeaderFooterAdapter(SparseArray<View> headerViews, SparseArray<View> footerViews, RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            this.headerViews = headerViews;
            this.footerViews = footerViews;
        }

        public boolean isHeaderPosition(int position) {
            return position >= 0 && position < headerViews.size();
        }

        /**
         * Matches the last footerViews.size() positions of the combined count.
         */
        public boolean isFooterPosition(int position) {
            return position < getItemCount() && position >= getItemCount() - footerViews.size();
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        public int getFooterCount() {
            return footerViews.size();
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header types are recognized only when viewType >> 28 is 1, that is from 268,435,456
            // to 536,870,911, so a header's sort key must lie in that range.
            if (viewType == -5) {
                return new DynPageRecyclerView.HeaderFooterAdapter.HeaderViewHolder(headerViews.get(0));
                //viewType >>28 是HeaderType
            } else if (viewType >> 28 == 1) {
                return new DynPageRecyclerView.HeaderFooterAdapter.HeaderViewHolder(headerViews.get(viewType));
            } else if (viewType <= -1024) {
                // Turns the type back into a footer index: a type of -1025 gives index 1.
                return new DynPageRecyclerView.HeaderFooterAdapter.HeaderViewHolder(footerViews.get(-1024 - viewType));
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        /**
         * Header views are used as they are, with nothing to bind. Footer positions fail the count
         * check after the header shift, so they are skipped too.
         */
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeaderPosition(position)) {
                return;
            }

            position -= getHeaderCount();
            if (wrappedAdapter != null && position < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position);
            }

        }

        public int getItemCount() {
            return wrappedAdapter != null ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount() : getHeaderCount() + getFooterCount();
        }

        public int getItemViewType(int position) {
            if (isRefreshHeaderPosition(position)) {
                return -5;
            } else if (isHeaderPosition(position)) {
                return ((Sortable) headerViews.valueAt(position)).getSourceSort();
            } else if (isFooterPosition(position)) {
                // Example: with 3 footers and 10 items in total, position 8 gives 3 - (10 - 8) =
                // 1, so the type is -1025.
                return -1024 - (footerViews.size() - (getItemCount() - position));
            } else {
                position -= getHeaderCount();
                // A position past the wrapped items, or one shown with no wrapped adapter, gets
                // type 0.
                return wrappedAdapter != null && position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemViewType(position) : 0;
            }
        }

        /**
         * Headers, footers and the no-adapter case all return -1. Only wrapped items return a real
         * id.
         */
        public long getItemId(int position) {
            if (wrappedAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                return adjPosition < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemId(adjPosition) : -1L;
            } else {
                return -1L;
            }
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);

        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);

        }

        public boolean isRefreshHeaderPosition(int position) {
            return position == 0;
        }

        private class HeaderViewHolder extends ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
