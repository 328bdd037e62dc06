/*
 * Base list screen for one channel: it reads a Channel from the fragment arguments, asks a
 * CardListPresenter for the channel's cards and fills a ChannelAdapter inside a refreshable
 * recycler view. When the channel data arrives, showChannelInfo(HomeResponse) rebuilds header and
 * footer views, then starts the follow, recommend and operation-card loads, each gated by a flag
 * in channelConfig. Presenter results come back through showCards, showItems or onItemsReady,
 * which drop the adapter's items from one source bucket before setItems. Scrolling drives both the
 * ListEdgeListener callback and paging of category albums through a lazily built
 * CategoryAlbumsPresenter.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;
import com.jaltalor.platform.dynpage.adapter.ChannelAdapter;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.Sortable;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.holder.DynPageRecyclerHolder;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.dynamicpage.AlbumPresenter;
import com.jaltalor.platform.dynamicpage.CardListPresenter;
import com.jaltalor.platform.dynamicpage.CategoryAlbumsPresenter;
import com.jaltalor.platform.dynamicpage.ChannelItemProvider;
import com.jaltalor.platform.dynamicpage.ChannelPresenter2;
import com.jaltalor.platform.dynamicpage.HeaderViewModel;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.TemporaryProperty;

import java.util.Iterator;
import java.util.List;

/**
 * 频道基类
 */
public abstract class ChannelFragment extends BaseListFragment<DynPageRecyclerHolder>
        implements CardListPresenter.CardListView, AlbumPresenter.AlbumView, ChannelPresenter2.ChannelView {

    protected Channel channel;
    protected ChannelAdapter adapter;
    /**
     * Besides building header views, this model supplies the header position that onListScrolled
     * compares against; it is null until bindHeaderViews runs and again after resetState.
     */
    protected HeaderViewModel preloadThreshold;
    protected TemporaryProperty.ModelSet channelConfig;

    private CardListPresenter channelPresenter;
    private AlbumPresenter recommendPresenter;
    private ChannelPresenter2 followPresenter;
    private CategoryAlbumsPresenter morePresenter;
    private ChannelItemProvider adPresenter;

    private ListEdgeListener scrollListener;
    /**
     * Keeps loadMoreItems to one category-album page request at a time; each CategoryAlbumsView
     * callback clears it.
     */
    private boolean loadingMore;
    /**
     * Chosen from the channel's card-sort value in loadChannelData; its primary and secondary
     * values also name the item sources that showCards and onItemsReady remove.
     */
    private Sortable.ColorPair sortOrder = Sortable.LEFT_STYLE;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_base_channel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        loadingLayout = null;
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    @Override
    public void loadChannelData() {
        super.loadChannelData();
        // Drops the lazily created presenters and header model so their next use rebuilds them
        // with the channel read below rather than the previous one.
        resetState(); //重置状态
        channel = getArguments().getParcelable("extraData");
        channelConfig = new TemporaryProperty.ModelSet(channel.getShowModelList());
        //排序
        switch (channel.getInformationCardSort()) {
            case 1:
                sortOrder = Sortable.LEFT_STYLE;
                break;
            case 2:
                sortOrder = Sortable.RIGHT_STYLE;
                break;
            case 3:
                sortOrder = Sortable.CENTER_STYLE;
                break;
        }
        //加载数据
        channelPresenter = new CardListPresenter(this, this);
        channelPresenter.loadChannelCards(channel.getId(), sortOrder);
    }

    private void resetState() {
        loadingMore = false;
        preloadThreshold = null;
        recommendPresenter = null;
        followPresenter = null;
        morePresenter = null;
        adPresenter = null;
    }

    private void bindListeners() {
        //绑定数据源
        adapter = new ChannelAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);

        //刷新
        bindingView.recyclerView.setLoadingListener(new DynPageRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the initial card request with the current channel and
                // sort order.
                channelPresenter.loadChannelCards(channel.getId(), sortOrder);
            }
        });

        //自动加载更多
        bindingView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                onListScrolled(rv);
            }
        });

        //条目点击
        final DebouncedClickListener itemClickListener = new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                showChannelInfo((CardInfo) v.getTag(R.id.jaltalor_dynpage_click_item));
            }
        };
        adapter.setClickListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                itemClickListener.onClick(view);
            }
        });

        //加载出错：重试监听器
        setLoadingLayoutRetryListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // The loading state is shown again before the request, replacing the error view
                // while retrying.
                showLoading();
                channelPresenter.loadChannelCards(channel.getId(), sortOrder);
            }

        });
    }

    public abstract void showChannelInfo(CardInfo cardInfo);

    /**
     * 加载更多分类专辑
     */
    private void loadMoreItems() {
        //开关
        if (!channelConfig.hasCategoryAlbums()) {
            return;
        }
        //已经加载中
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // Built once per channel load with the channel's sort dimension, category id and tag
        // filter; resetState clears it, so a new channel gets a new presenter.
        if (morePresenter == null) {
            morePresenter = new CategoryAlbumsPresenter(this, channel, new CategoryAlbumsPresenter.CategoryAlbumsView() {
                @Override
                public void onLoadFailed(String errorMessage, boolean isNetError) {
                    loadingMore = false;
                }

                @Override
                public void onItemsLoaded(List<BaseItem> data, boolean isEdited) {
                    loadingMore = false;
                    setItems(data);
                }

                @Override
                public void onNoMore() {
                    loadingMore = false;
                }
            });
            morePresenter.setSortType(channel.getLinkAlbumCategoryCalcDimension());
            morePresenter.setCategoryId(channel.getLinkAlbumCategoryId());
            morePresenter.setFilter(channel.getLinkAlbumCategoryTag());
        }
        morePresenter.loadNextPage();
    }

    protected void onListScrolled(RecyclerView rv) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        //通知首个可见条目是否在头部位置之前
        if (scrollListener != null && preloadThreshold != null) {
            int visibleBegin = layoutManager.findFirstVisibleItemPosition();
            scrollListener.onScrollEdge(visibleBegin < preloadThreshold.getHeaderPosition());
        }
        //自动分页加载
        if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount()) {
            loadMoreItems();
        }
    }

    public void setScrollListener(ListEdgeListener l) {
        scrollListener = l;
    }

    /**
     * 找到并删除指定来源的条目（按高4位比较来源）
     */
    protected boolean removeItemsBySource(int source) {
        boolean modified = false;
        for (Iterator<? super BaseItem> iterator = adapter.getData().iterator(); iterator.hasNext(); ) {
            if (((BaseItem) iterator.next()).getSourceSort() >> 28 == source >> 28) {
                iterator.remove();
                modified = true;
            }
        }
        return modified;
    }

    /**
     * 更新数据源
     */
    public void setItems(List<BaseItem> data) {
        // The adapter data is replaced wholesale, then sections are recomputed before dividers are
        // adjusted.
        adapter.setData(data);
        adapter.refreshSections();
        //头视图为空时，首条目若为分隔条目则不显示分隔线
        if (bindingView.recyclerView.isHeaderEmpty() && !adapter.getData().isEmpty()) {
            int i = 0;
            for (Iterator iterator = adapter.getData().iterator(); iterator.hasNext(); i++) {
                BaseItem item = (BaseItem) iterator.next();
                //分隔条目
                if (item.getType() == 1538) {
                    if (i == 0) {
                        ((SpaceItem) item).withDivider(false);
                    } else {
                        ((SpaceItem) item).withDivider(true);
                    }
                }
            }
        }
        // One full notify covers both the new data and the divider changes.
        adapter.notifyDataSetChanged();
    }

    public void refreshHeader() {
        // Footer views are rebuilt from scratch on every call so repeated refreshes do not stack
        // copies; the provider itself is kept across calls.
        bindingView.recyclerView.clearFooterViews();
        if (adPresenter == null) {
            adPresenter = new ChannelItemProvider(this, getContext(), adapter.getClickListener(), bindingView.recyclerView);
        }
        adPresenter.setCategoryHeaderVisible(channelConfig.hasCategoryHeader());
        for (View view : adPresenter.getViews()) {
            bindingView.recyclerView.addFooterView(view);
        }
    }

    /**
     * 绑定头部视图
     */
    public void bindHeaderViews(HomeResponse data) {
        // Headers are cleared and rebuilt on each call, while the HeaderViewModel is created once
        // and reused.
        bindingView.recyclerView.clearHeaderViews();
        if (preloadThreshold == null) {
            preloadThreshold = new HeaderViewModel(getContext(), adapter.getClickListener(), null);
        }
        // The extra header part needs both a stored access token and the login-header flag; login
        // is enabled only for the main channel in list mode, both read from arguments that default
        // to false.
        preloadThreshold.setShowExtra(UserCache.getInstance().getAccessToken() != null && channelConfig.hasLoginHeader());
        preloadThreshold.setLoginEnabled(isMainChannel() && isListMode());
        for (View view : preloadThreshold.loadHead(data, channelConfig)) {
            bindingView.recyclerView.addHeaderView(view);
        }
    }

    protected boolean isMainChannel() {
        return getArguments().getBoolean("isMainChannel", false);
    }

    protected boolean isListMode() {
        return getArguments().getBoolean("isListMode", false);
    }

    public void loadRecommend() {
        if (!channelConfig.hasOperationCards()) {
            return;
        }
        channelPresenter.loadCards(channel.getId(), sortOrder);
    }

    protected void loadRecommendData() {
        if (!channelConfig.hasRecommend()) {
            return;
        }
        if (recommendPresenter == null) {
            recommendPresenter = new AlbumPresenter(this, this);
        }
        recommendPresenter.loadAlbums();
    }

    protected void loadFollowData() {
        if (!channelConfig.hasFollow()) {
            return;
        }
        TemporaryProperty property = TemporaryProperty.getInstance(getContext());
        // Follow data loads only when the follow flag is set and TemporaryProperty reports the
        // special-industry case; the presenter is then rebound to the cached baby info on each
        // call.
        if (!property.isSpecialIndustry()) {
            return;
        }
        if (followPresenter == null) {
            followPresenter = new ChannelPresenter2(this, this, channelConfig);
        }
        followPresenter.bindSubject(UserCache.getInstance().getBabyInfo());
        followPresenter.loadWithColors(sortOrder);
    }

    public interface ListEdgeListener {
        void onScrollEdge(boolean front);
    }

    @Override
    public void showEmpty() {}

    @Override
    public void showEnd() {}

    @Override
    public void onLoadFailed() {}

    @Override
    public void showChannelInfo(HomeResponse data) {
        // Headers and footers are rebuilt and the list redrawn before the follow, recommend and
        // operation-card loads start.
        showContentView();
        bindingView.recyclerView.refreshComplete();
        bindHeaderViews(data);
        refreshHeader();
        //重绘
        adapter.notifyDataSetChanged();
        loadFollowData();
        loadRecommendData();
        loadRecommend();
    }

    @Override
    public void showErrorMessage(String tip) {
        bindingView.recyclerView.refreshComplete();
        // An error page appears only when there is nothing to show; otherwise the existing list
        // stays and only the refresh indicator stops.
        if (adapter == null || adapter.getData().isEmpty()) {
            showError(tip);
        }
    }

    @Override
    public void showCards(List<BaseItem> items) {
        // Existing items whose top four bits match the sort order's secondary value are removed
        // first; showItems uses bucket 2 (536870912) and onItemsReady uses the primary value.
        removeItemsBySource(sortOrder.getSecondary());
        setItems(items);
    }

    @Override
    public void showItems(List<BaseItem> items) {
        removeItemsBySource(536870912);
        setItems(items);
    }

    @Override
    public void onItemsReady(List<BaseItem> items) {
        removeItemsBySource(sortOrder.getPrimary());
        setItems(items);
    }
}
