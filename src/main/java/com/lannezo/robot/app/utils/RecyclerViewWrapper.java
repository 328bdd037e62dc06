/*
 * Drives a paged RecyclerView list. The items list is shared by the wrapper and its inner
 * ItemAdapter, which is wrapped in a FooterAdapter that holds the header and footer views;
 * subclasses only create and bind item view holders. Registering a listener asks for page 0 at
 * once. Each updateItems or appendItems call records the page size and advances pageIndex, and the
 * scroll listener asks for the next page only when the last page came back full. The footer state,
 * read and set through RecyclerFooterHelper, keeps loads from overlapping.
 */
package com.lannezo.robot.app.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.utils.recyleview.FooterAdapter;
import com.lannezo.robot.app.utils.recyleview.GridSpanSizeLookup;
import com.lannezo.robot.app.utils.recyleview.LoadFooter;
import com.lannezo.robot.app.utils.recyleview.LoadNextPageListener;
import com.lannezo.robot.app.utils.recyleview.RecyclerFooterHelper;
import com.lannezo.robot.phone.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public abstract class RecyclerViewWrapper<T> {
    protected Context context;
    ItemAdapter adapter;
    LoadFooter footer;
    /**
     * Same list object as ItemAdapter.items, so changes made here are seen by the adapter.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Size of the last page delivered; a full page means more may follow.
     */
    private int lastPageSize = 0;
    private int pageIndex = 0;
    /**
     * Static, so one value is shared by every wrapper.
     */
    public static int pageSize = 20;
    private OnLoadMoreListener loadListener;
    private RecyclerView recyclerView;
    /**
     * When true, the next updateItems adds a constant LoadFooter once and clears the flag.
     */
    protected boolean footerPending = false;
    private RecyclerView.LayoutManager layoutManager;
    private FooterAdapter wrapperAdapter;
    private boolean toastSuppressed = false;

    private LoadNextPageListener scrollListener = new LoadNextPageListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            Logger.debug("RecyclerViewWraper", "onLoadNextPage: ");
            LoadFooter.FooterState footerState = RecyclerFooterHelper.getFooterState(recyclerView);
            // While a load is in flight, further scroll events fire no second request.
            if (footerState == LoadFooter.FooterState.Loading) return;//正在加载中...

            // With pageSize 20, a last page of 20 triggers a load and a page of 15 shows the
            // no-more toast. A first page of 21 also loads more, which is checked while pageIndex
            // is 1.
            if (lastPageSize == pageSize || (pageIndex == 1 && lastPageSize == pageSize + 1)) {//正在加载下一页
                RecyclerFooterHelper.showFooter(context, recyclerView, pageSize, LoadFooter.FooterState.Loading, null);
                if (loadListener != null) {
                    Logger.debug("RecyclerViewWraper", loadListener + "");
                    loadListener.onLoadMore(pageSize, pageIndex);
                } else {
                    // Without a listener nothing can load, so the footer goes straight to the end
                    // state.
                    RecyclerFooterHelper.showFooter(context, recyclerView, pageSize, LoadFooter.FooterState.TheEnd, null);
                }
            } else {
                // The context is cast to Activity here, so a non-Activity context fails with
                // ClassCastException.
                if (!toastSuppressed && context != null && !((Activity) context).isFinishing()) {
                    ToastUtils.showToast(context, "没有更多数据了");
                }
            }
        }
    };

    /**
     * Requests the current page right away, which is page 0 on a fresh wrapper; the listener must
     * not be null.
     */
    public void setLoadListener(OnLoadMoreListener listener) {
        this.loadListener = listener;
        listener.onLoadMore(pageSize, pageIndex);

    }

    public boolean hasLoadListener() {
        return loadListener != null;

    }

    protected abstract void bindViewHolder(RecyclerView.ViewHolder holder, T o);


    protected void bindViewHolderWithList(RecyclerView.ViewHolder holder, List<T> list, int position) {

    }

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /**
     * Adds items without touching pageIndex or lastPageSize, then refreshes the whole wrapped
     * adapter.
     */
    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    public void clearItems() {
        // pageIndex restarts at 0, while lastPageSize keeps its old value.
        items.clear();
        pageIndex = 0;
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * 设置recycle数据
     *
     * @param mItems
     */
    public void setItems(List<T> mItems) {
        updateItems(mItems, false);
    }

    /**
     * Order matters: items go in first, then the pending footer, then the footer state goes back
     * to Normal unless it is Constant, and only then do the paging counters move. mItems must not
     * be null.
     */
    public void updateItems(List<T> mItems, boolean refresh) {
        if (refresh) {
            items.clear();
            wrapperAdapter.notifyDataSetChanged();
        }
        adapter.addItemsAndNotify(mItems);
        if (footerPending) {
            footerPending = false;
            addLoadFooter();
        }
        if (!isFooterConstant()) {
            RecyclerFooterHelper.setFooterState(recyclerView, LoadFooter.FooterState.Normal);
        }
        lastPageSize = mItems.size();
        pageIndex++;
    }

    public void appendItems(List<T> mItems) {
        appendItemsAndRefresh(mItems, false);
    }

    public void appendItemsAndRefresh(List<T> mItems, boolean refresh) {
        if (refresh) {
            items.clear();
            wrapperAdapter.notifyDataSetChanged();
        }
        adapter.addItemsAndNotify(mItems);

        // Unlike updateItems, this removes the wrapper's current footer and header views after
        // adding the page.
        wrapperAdapter.removeView(wrapperAdapter.getFooterView());
        wrapperAdapter.removeView(wrapperAdapter.getHeaderView());
        lastPageSize = mItems.size();
        pageIndex++;
    }

    public void setNoMoreData(boolean hasnomoredata) {
        // A last page size of 0 never passes the check in the scroll listener, so further loads
        // stop.
        lastPageSize = 0;
        // The end footer is shown only when the argument is false; markNoMoreData passes true and
        // so only stops loading.
        if (!hasnomoredata) {
            RecyclerFooterHelper.showFooter(context, recyclerView, pageSize, LoadFooter.FooterState.TheEnd, null);

        }
    }

    /**
     * 没有更多数据了
     */
    public void markNoMoreData() {
        setNoMoreData(true);
    }

    public boolean isEmpty() {
        // Counts data items only; header and footer views are not included.
        return adapter == null || adapter.getItemCount() <= 0;
    }

    public ItemAdapter getAdapter() {
        return adapter;
    }

    public RecyclerViewWrapper(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        initRecyclerView();
    }

    /**
     * The grid span lookup is built from the footer adapter and the span count before the layout
     * manager is attached.
     */
    private void initRecyclerView() {
        adapter = new ItemAdapter(items);
        wrapperAdapter = new FooterAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridSpanSizeLookup((FooterAdapter) recyclerView.getAdapter(), manager.getSpanCount()));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }


    public class ItemAdapter extends RecyclerView.Adapter {
        protected List<T> items;

        public List<T> getItems() {
            return items;
        }

        public ItemAdapter(List<T> items) {
            this.items = items;
        }

        /**
         * addAll returns false for an empty list, so nothing is notified then. Example: adding 3
         * items to 5 sends a full change notice, then reports 3 inserted at position 5.
         */
        private void addItemsAndNotify(List<T> list) {
            int oldsize = items.size();
            boolean items1 = items.addAll(list);
            if (items1) {
                notifyDataSetChanged();
                notifyItemRangeInserted(oldsize, list.size());
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return RecyclerViewWrapper.this.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both bind hooks run for each position; bindViewHolderWithList does nothing unless a
            // subclass overrides it.
            RecyclerViewWrapper.this.bindViewHolder(holder, items.get(position));
            RecyclerViewWrapper.this.bindViewHolderWithList(holder, items, position);
        }
    }

    public void addHeaderView(View view) {
        if (view != null) Logger.debug("setHeaderView", "" + view.getParent());
        // A view that already has a parent is refused, since Android lets a view have only one
        // parent.
        if (view == null || view.getParent() != null) {
            Logger.error("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        // Adds the view only when there is no header yet or when it equals the current header
        // view.
        if (wrapperAdapter.getHeaderCount() == 0 || wrapperAdapter.getHeaderView().equals(view))
            wrapperAdapter.addHeader(view);

    }

    public void addFooterView(View view) {
        if (view != null) {
            Logger.debug("setHeaderView", "" + view.getParent());
        }
        if (view == null || view.getParent() != null) {
            Logger.error("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        // Unlike headers, footers are not limited to one.
        wrapperAdapter.addFooter(view);
    }

    public void removeHeaderView(View view) {
        if (view != null) {
            Logger.debug("setHeaderView", "" + view.getParent());
        }
        List<View> headerViews = wrapperAdapter.getHeaderViews();
        for (View headerView : headerViews) {
            // Matches by equals and calls removeHeader for each header view equal to the argument.
            if (headerView.equals(view)) {
                Logger.debug("removehead", "success");
                wrapperAdapter.removeHeader(view);
            }
        }
    }

    public void addHeaderViewOnce(View view) {
        if (view != null) Logger.debug("setHeaderView", "" + view.getParent());
        if (view == null || view.getParent() != null) {
            Logger.error("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        // Same checks as addHeaderView.
        if (wrapperAdapter.getHeaderCount() == 0 || wrapperAdapter.getHeaderView().equals(view))
            wrapperAdapter.addHeader(view);
    }


    private void addLoadFooter() {
        footer = new LoadFooter(context);
        // Starts in Constant state, and isFooterConstant then stops updateItems from resetting the
        // footer to Normal.
        footer.setState(LoadFooter.FooterState.Constant);
        wrapperAdapter.addFooter(footer);
    }

    protected void loadBlurredImage(String urlRoot, ImageView llBG, int placeholder) {
        Logger.debug("img", "url:" + urlRoot);
        // Asks for the image at width 240 through a URL query and rounds its corners with radius
        // 15 and no margin; urlRoot must not already hold a query, since "?" is appended.
        Glide.with(context)
                .load(urlRoot + "?imageView2/0/w/" + 240)
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 15, 0))
                .placeholder(placeholder)
                .into(llBG);
    }

    protected void loadThumbnail(String urlRoot, ImageView llBG, int placeholder) {
        Logger.debug("img", "url:" + urlRoot);
        // Same as above, but at width 120 with corner radius 5.
        Glide.with(context)
                .load(urlRoot + "?imageView2/0/w/" + 120)
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 5, 0))
                .placeholder(placeholder)
                .into(llBG);
    }

    protected void loadImage(String urlRoot, ImageView llBG, int placeholder) {
        Logger.debug("img", "url:" + urlRoot);
        // Width 240, with no corner rounding.
        Glide.with(context)
                .load(urlRoot + "?imageView2/0/w/" + 240)
                .placeholder(placeholder)
                .into(llBG);
    }

    public interface OnLoadMoreListener {
        /**
         * @param pageSize
         * @param pageIndex current page index, from 0
         */
        void onLoadMore(int pageSize, int pageIndex);
    }

    public void resetPageIndex() {
        // Leaves the items in place; the next listener request starts again from page 0.
        pageIndex = 0;
    }

    private boolean isFooterConstant() {
        LoadFooter.FooterState footerState = RecyclerFooterHelper.getFooterState(recyclerView);
        Logger.debug("RecyclerViewWraper", "isFooterConstant: " + footerState.name());
        return footerState == LoadFooter.FooterState.Constant;
    }

    public void suppressNoMoreToast() {
        // Hides only the no-more-data toast; the loading checks still run.
        toastSuppressed = true;
    }

    public void enableNoMoreToast() {
        toastSuppressed = false;
    }
}
