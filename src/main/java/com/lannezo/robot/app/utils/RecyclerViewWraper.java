/*
 * Generic base for a paged RecyclerView list. Subclasses supply view holders and binding; the
 * constructor wires an inner FragmentAdapter over a shared contents list, wraps it in a
 * FooterAdapter for header and footer views, and attaches a scroll listener. registering a
 * LoaderMoreListener asks for the first page, each addItems call records the batch size and
 * advances page, and when the list scrolls to its end a further page is requested only if the last
 * batch was full. Three image helpers load rounded or plain images with Glide for subclasses.
 */
package com.lannezo.robot.app.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannezo.robot.app.utils.recyleview.FooterAdapter;
import com.lannezo.robot.app.utils.recyleview.GridSpanSizeLookup;
import com.lannezo.robot.app.utils.recyleview.LoadFooter;
import com.lannezo.robot.app.utils.recyleview.LoadNextPageListener;
import com.lannezo.robot.app.utils.recyleview.RecyclerFooterHelper;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public abstract class RecyclerViewWraper<T> {
    private static final String TAG ="RecyclerViewWraper" ;
    /**
     * This same list object is handed to FragmentAdapter, so clearing or changing it here changes
     * what the adapter shows.
     */
    private List<T> contents = new ArrayList<>();
    /**
     * Static and mutable, so it is shared by every instance; it is both the page size sent to the
     * listener and the batch size that allows another page.
     */
    public static int REQUEST_COUNT = 20;
    /**
     * Size of the last batch added; onLoadNextPage compares it with REQUEST_COUNT to decide
     * whether more pages exist.
     */
    private int mCurrentCounter = 0;
    /**
     * Page index passed to the listener; it starts at 0 and rises by one for each addItems or
     * normalAddItem call.
     */
    private int page = 0;
    /**
     * 适配器
     */
    FragmentAdapter adapter;


    protected Context cxt;

    public RecyclerViewWraper(Context cxt, RecyclerView recyclerView ,android.support.v7.widget.RecyclerView.LayoutManager layoutManager) {
        this.cxt = cxt;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        // Must run last, because it needs recyclerView and layoutManager to be set.
        initView();

    }

    public void regLoaderMoreListener(LoaderMoreListener loaderMoreListener) {
        this.loaderMoreListener = loaderMoreListener;
        // Registering triggers the first request at once, with page 0 or whatever page has
        // reached.
        loaderMoreListener.onLoadMore(REQUEST_COUNT, page);
    }

    /**
     * Returns true when a listener is registered and false when none is.
     */
    public boolean LoderMoreListenerIsnull(){
        if (this.loaderMoreListener==null){
            return false;
        }else {
            return true;
        }

    }

    /**
     * Appends and redraws without touching page or mCurrentCounter, so paging state is left
     * unchanged.
     */
    public void refreshView(List<T> content) {
        if (content != null) {
            contents.addAll(content);
        }

        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }
    /**
     * mCurrentCounter is kept, so the next scroll to the end still compares the old batch size.
     */
    public  void clear(){
        contents.clear();
        page =0;
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();

    }

    public void addItems(List<T> list) {
        addItems(list, false);
    }


    /**
     * With isClearData true, the shared list is emptied first and then refilled; adapter.addAll
     * sends the change notices.
     */
    public void addItems(List<T> list, boolean isClearData) {
        if (isClearData) {
            contents.clear();
        }
        adapter.addAll(list);
        // The isFooterConstant flag is a one-shot request: it is cleared and a constant LoadFooter
        // is added once.
        if (isFooterConstant) {
            isFooterConstant = false;
            setFooterView();
        }
        // Unless the footer is the constant one, its state goes back to Normal, ending Loading so
        // that the next scroll can request again.
        if (!isFooterConstant()) {
            RecyclerFooterHelper.setFooterState(recyclerView, LoadFooter.FooterState.Normal);
        }
        mCurrentCounter = list.size();
        page++;
    }

    public void normalAddItem(List<T> list) {
        normalAddItem(list, false);
    }

    /**
     * Same append and paging update as addItems, but the FooterAdapter's footer and header views
     * are removed instead of the footer state being reset.
     */
    public void normalAddItem(List<T> list, boolean isClear) {
        if (isClear) {
            contents.clear();
        }
        adapter.addAll(list);
        mHeaderAndFooterRecyclerViewAdapter.removeView(mHeaderAndFooterRecyclerViewAdapter.getFooterView());
        mHeaderAndFooterRecyclerViewAdapter.removeView(mHeaderAndFooterRecyclerViewAdapter.getHeaderView());
        mCurrentCounter = list.size();
        page++;
    }


    public void setNoMoreContent(boolean show) {
        // A counter of 0 never equals REQUEST_COUNT, so later scrolls to the end show the no-more
        // message instead of loading.
        mCurrentCounter = 0;
        // Only false shows the TheEnd footer; the no-argument overload passes true, so it shows
        // none.
        if (!show) {
            RecyclerFooterHelper.showFooter(cxt, recyclerView, REQUEST_COUNT,
                    LoadFooter.FooterState.TheEnd, null);
        }
    }

    public void setNoMoreContent(){
        setNoMoreContent(true);

    }


    /**
     * Counts only data items in the inner adapter, not header or footer views.
     */
    public boolean isEmpty() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return true;
        }
        return false;
    }

    public void removeItem(int content) {
            Logger.debug(TAG, "content :　"+content);
        // Out-of-range indices, negatives included, are ignored; no adapter notice is sent here.
        if (content < contents.size() && content >= 0) {
            contents.remove(content);
        }
    }

    public FragmentAdapter getAdapter() {
        return adapter;
    }



    private LoadNextPageListener mOnScrollListener = new LoadNextPageListener()
    {
        @Override
        public void onLoadNextPage(View view)
        {
            super.onLoadNextPage(view);
            Logger.debug(TAG, "onLoadNextPage: ");
            // While a page is loading, further scroll events are ignored so that the same page is
            // not requested twice.
            LoadFooter.FooterState state = RecyclerFooterHelper.getFooterState(recyclerView);
            if (state == LoadFooter.FooterState.Loading)
            {
                Logger.debug("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // A full batch means more may exist. Example: the first call returns 20 items, which
            // makes page 1 and the counter 20, so page 1 is requested. A batch of 12 falls through
            // to the else branch. A first page of 21 also counts as full.
            if (mCurrentCounter == REQUEST_COUNT || (page == 1 && mCurrentCounter == REQUEST_COUNT + 1))
            {
                // loading more
                RecyclerFooterHelper.showFooter(cxt, recyclerView, REQUEST_COUNT, LoadFooter.FooterState.Loading, null);
                if (loaderMoreListener!=null){
                    Logger.debug(TAG, ""+loaderMoreListener);
                    loaderMoreListener.onLoadMore(REQUEST_COUNT,page);
                }else {
                    // With no listener, the Loading footer just shown is at once replaced by
                    // TheEnd.
                    RecyclerFooterHelper.showFooter(cxt, recyclerView, REQUEST_COUNT,
                            LoadFooter.FooterState.TheEnd, null);
                }

            }
            else
            {//显示没有更多数据
                // setNotLoadMore suppresses this toast; paging is already stopped whatever this
                // flag holds.
                if (!NotLoadMore) {
                    Msg.syncT("没有更多数据了");
                }

            }
        }
    };
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FooterAdapter mHeaderAndFooterRecyclerViewAdapter;
    private LoaderMoreListener loaderMoreListener;

    private void initView() {
        adapter = new FragmentAdapter(contents);

        // The RecyclerView gets the wrapping adapter, so adapter positions include header and
        // footer rows.
        mHeaderAndFooterRecyclerViewAdapter = new FooterAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // For grids, the lookup receives the wrapping adapter and the span count.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager lmanager = (GridLayoutManager) layoutManager;
            lmanager.setSpanSizeLookup(new GridSpanSizeLookup((FooterAdapter) recyclerView.getAdapter(), lmanager.getSpanCount()));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(mOnScrollListener);
    }
    /**
     * A view that already has a parent is rejected, as is null. A view is added only when there
     * are no headers yet, or when it equals the current header view, so a second, different header
     * is ignored.
     */
    public void addHeaderView(View headView) {

        if (headView!=null) {
            Logger.debug("setHeaderView", "" + headView.getParent());
        }
        if ( headView == null || headView.getParent() != null) {
            Logger.error("setHeaderView", "headerview  is null or headerview is already has a parent ...");
        } else {
            int headerViewsCount = mHeaderAndFooterRecyclerViewAdapter.getHeaderCount();
            // Compares against the header count, as setHeaderView does.
            if (headerViewsCount==0||mHeaderAndFooterRecyclerViewAdapter.getHeaderView().equals(headView))
            mHeaderAndFooterRecyclerViewAdapter.addHeader(headView);

        }
    }
    /**
     * Has no header-count style check, so several footers can be added.
     */
    public void addFooterView(View footView) {

        if (footView!=null) {
            Logger.debug("setHeaderView", "" + footView.getParent());
        }
        if ( footView == null || footView.getParent() != null) {
            Logger.error("setHeaderView", "headerview  is null or headerview is already has a parent ...");
        } else {
            mHeaderAndFooterRecyclerViewAdapter.addFooter(footView);

        }
    }

    /**
     * Removes the given view if it is among the current header views; a null or unknown view
     * changes nothing.
     */
    public void removeHeadView(View headerView){
        if (headerView!=null) {
            Logger.debug("setHeaderView", "" + headerView.getParent());
        }
        List<View> mHeaderView = mHeaderAndFooterRecyclerViewAdapter.getHeaderViews();
        for (final View oldView : mHeaderView) {
            if (oldView.equals(headerView)){
                Logger.debug("removehead", "success");
                mHeaderAndFooterRecyclerViewAdapter.removeHeader(headerView);
            }
        }

    }
    /**
     * Same rules and effect as addHeaderView.
     */
    public void setHeaderView(View headerView) {


        if (headerView!=null) {
            Logger.debug("setHeaderView", "" + headerView.getParent());
        }
            if (headerView == null || headerView.getParent() != null) {
            Logger.error("setHeaderView", "headerview  is null or headerview is already has a parent ...");
        } else {
                int headerViewsCount = mHeaderAndFooterRecyclerViewAdapter.getHeaderCount();
                //当添加头部为空时 或者头部中包含这个头部时需要新增头部
                if (headerViewsCount==0||mHeaderAndFooterRecyclerViewAdapter.getHeaderView().equals(headerView))
            mHeaderAndFooterRecyclerViewAdapter.addHeader(headerView);

        }
    }

    /**
     * Does nothing until a constant footer has been created by addItems with isFooterConstant set.
     */
    public void setFooterText(String footerText) {

        if (mAlwaysShowFoot != null) {
            mAlwaysShowFoot.getmLoadingText().setText(footerText);
        }
    }

    /**
     * The constant footer created by setFooterView; it stays null until then.
     */
    LoadFooter mAlwaysShowFoot;

    /**
     * Reads the live footer state and is unrelated to the isFooterConstant field of the same name.
     */
    private boolean isFooterConstant() {
        LoadFooter.FooterState state = RecyclerFooterHelper.getFooterState(recyclerView);
        Logger.debug(TAG, "isFooterConstant: "+state.name());
        boolean showing = state == LoadFooter.FooterState.Constant;

        return showing;
    }

    private void setFooterView() {
        mAlwaysShowFoot = new LoadFooter(cxt);
        mAlwaysShowFoot.setState(LoadFooter.FooterState.Constant);
        mHeaderAndFooterRecyclerViewAdapter.addFooter(mAlwaysShowFoot);

    }


    /**
     * 下次添加数据时是否添加常驻底部
     */
    protected boolean isFooterConstant = false;

    /**
     * Appends a fixed resize query to the URL with width 240, rounds the corners with radius 15
     * and no margin, and shows failImge while the image loads.
     */
    protected void setTableImage(String goodsImg, ImageView imgShow, int failImge) {
        Logger.debug("img", "url:" + goodsImg);
        Glide.with(cxt).load(goodsImg + "?imageView2/0/w/240")
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(cxt).getBitmapPool(),15,0))
                .placeholder(failImge).into(imgShow);
    }

    /**
     * The same steps with width 120 and radius 5.
     */
    protected void setImage(String goodsImg, ImageView imgShow, int failImge) {
        Logger.debug("img", "url:" + goodsImg);
        Glide.with(cxt).load(goodsImg + "?imageView2/0/w/120")
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(cxt).getBitmapPool(),5,0))
                .placeholder(failImge).into(imgShow);
    }
    protected void setNotRoundImage(String goodsImg, ImageView imgShow, int failImge) {
        Logger.debug("img", "url:" + goodsImg);
        Glide.with(cxt).load(goodsImg + "?imageView2/0/w/240")
                .placeholder(failImge).into(imgShow);
    }

    /**
     * Inner adapter over the shared contents list; every row comes from getViewHolder whatever
     * viewType is.
     */
    public class FragmentAdapter extends RecyclerView.Adapter {

        protected List<T> list;

        public void setList(List<T> list) {
            this.list = list;
        }

        public List<T> getList() {
            return list;
        }

        public FragmentAdapter(List<T> list) {
            this.list = list;

        }

        /**
         * Notices are sent only when addAll reports a change, so an empty list sends none.
         */
        private void addAll(List<T> ls) {
            int oldSize = list.size();
            if (list.addAll(ls)) {
                notifyDataSetChanged();
                notifyItemRangeInserted(oldSize, ls.size());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          return   getViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            fillData(holder, list.get(position));
            fillData(holder, list, position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent);

    protected abstract void fillData(RecyclerView.ViewHolder holder, T item);

    /**
     * Empty by default; subclasses override it when binding needs neighbouring items or the
     * position.
     */
    protected void fillData(RecyclerView.ViewHolder holder, List<T> list, int positon) {

    }


    public interface LoaderMoreListener {

        /**
         * Called with the page size and the page index to load; the implementation is expected to
         * answer through addItems.
         */
        void onLoadMore(int count, int page);
    }

    /**
     * Only rewinds the page index; contents and mCurrentCounter are kept.
     */
    public   void reset() {
        page = 0;

    }

    /**
     * Controls only the "no more data" toast in onLoadNextPage.
     */
    private boolean NotLoadMore =false;

    public void setNotLoadMore(){
        NotLoadMore=true;
    }
    public void setLoadMore(){
        NotLoadMore=false;
    }
}
