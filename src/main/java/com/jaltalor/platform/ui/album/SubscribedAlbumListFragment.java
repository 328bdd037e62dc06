/*
 * Lists the user's subscribed albums with paging and a per-row unsubscribe button. When the list
 * turns out to be empty, the same RecyclerView switches to a two-column grid of recommended
 * albums. The main SubscribePresenter loads pages and reports through the SubscribeCallback and
 * AlbumListCallback methods. An unsubscribe first checks login through TokenManager and passes the
 * Album as its tag, so onSubscribeSuccess can remove that row. In empty mode, a
 * MetadataAlbumPresenter fills RecommendAlbumAdapter, and collect taps go through a second, lazily
 * created SubscribePresenter whose callbacks do nothing. The adapter's id set tracks each icon's
 * state locally.
 */
package com.jaltalor.platform.ui.album;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.holder.SubscribedAlbumListHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.view.AlbumSubscribeView;
import com.jaltalor.platform.ui.adapter.view.EmptyTipView;
import com.jaltalor.platform.ui.adapter.view.RecommendAlbumView;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.ListDividerDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.album.AlbumListView;
import com.jaltalor.platform.album.MetadataAlbumPresenter;
import com.jaltalor.platform.dynamicpage.HeaderViewModel;
import com.jaltalor.platform.subscribe.SubscribeCallback;
import com.jaltalor.platform.subscribe.SubscribePresenter;
import com.jaltalor.platform.subscribe.TokenManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubscribedAlbumListFragment extends BindingFragment<SubscribedAlbumListHolder> implements SubscribeCallback, SubscribeCallback.AlbumListCallback {

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_subscribed_album_list;
    }

    /**
     * The main presenter, with this fragment as its callback; it loads, pages and unsubscribes the
     * subscribed list.
     */
    private SubscribePresenter viewModel;
    private AlbumListAdapter albumListAdapter;
    /**
     * Null until loadDefaultGuessLike runs; the grid's load-more listener checks for that.
     */
    private MetadataAlbumPresenter albumClassifyListViewModel;
    /**
     * Recreated on each call to showEmptySubscribeList.
     */
    private RecommendAlbumAdapter recommendSubscribeAlbumListAdapter;
    /**
     * Separate from viewModel so that collect toggles in the grid do not reach this fragment's
     * callbacks; created on first use by checkSubscribeViewModel.
     */
    private SubscribePresenter subscribeViewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil2.error("AlbumListTAG", "onActivityCreated(),,,");
        super.onActivityCreated(savedInstanceState);
        viewModel = new SubscribePresenter(this, this);
        initTitleView();
        initRecyclerView();
        // The adapter is built before the first load, so onGetSubscribe always has
        // albumListAdapter to fill.
        viewModel.loadSubscribeAlbums(this);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading, error and content states are drawn around the recycler view.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }


    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    protected void initTitleView() {
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig("已订阅");
        config.visibility = View.VISIBLE;
        bindingView.titleView.applyConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecyclerView() {
        albumListAdapter = new AlbumListAdapter(getContext());
        // A linear layout is used for the subscribed list; showEmptySubscribeList replaces it with
        // a grid.
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(albumListAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Left empty because pull refresh is off; only load-more drives this listener.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Further pages arrive through onGetSubscribeAdd.
                viewModel.loadMore();
            }
        });

        albumListAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {

            @Override
            public void onItemClick(int position, View view, Album album) {
                // Paid albums open through createFragmentByCategory, which also receives the
                // title; other albums open through createFragment.
                if (album.isPaid()) {//is pay
                    startPayFragment(album);
                } else {
                    startFragment(album);
                }
            }
        });
        albumListAdapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // Only the unsubscribe icon acts; other child clicks are ignored.
                if (view.getId() == R.id.iv_unsubscribe) {
                    // The album is read when the click happens. The album is also kept as the
                    // tag, so the success callback can remove that same row.
                    final Album album = albumListAdapter.getItem(position);
                    TokenManager.checkLogin(new TokenManager.LoginCallback() {
                        @Override
                        public void onLoginSuccess(String token) {
                            // The album itself is passed on purpose, because
                            // onSubscribeSuccess only removes a row when the tag is an Album.
                            viewModel.removeSubscribe(String.valueOf(album.getId()), album);
                        }

                        // On login failure the login screen opens, and the unsubscribe request is
                        // not sent.
                        @Override
                        public void onLoginFailure() {
                            //未登录
                            NavigationHelper.create(getActivity()).startLogin();
                        }
                    });
                }
            }
        });

        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads the list from the start rather than resuming paging.
                showLoading();
                viewModel.reloadSubscribeAlbums(SubscribedAlbumListFragment.this);
            }
        });
    }

    protected void startPayFragment(Album album) {
        NavigationHelper.create(getActivity()).startFragment(FragmentFactory.getInstance().createFragmentByCategory(getActivity(),
                String.valueOf(album.getId()), album.getCoverUrlLarge(), album.getAlbumTitle()));
    }

    protected void startFragment(Album album) {
        NavigationHelper.create(getActivity()).startFragment(FragmentFactory.getInstance().createFragment(getActivity(),
                String.valueOf(album.getId()), album.getCoverUrlLarge()));
    }

    /**
     * Left empty; this fragment takes no action on this callback.
     */
    @Override
    public void onHasSubscribe() {

    }

    @Override
    public void onSubscribeSuccess(boolean subscribe, Object tag) {
        // Only unsubscribe results are handled; subscribe successes do nothing here.
        if (!subscribe) {
            ToastUtils.showToast("已取消订阅");

            if (tag instanceof Album) {
                // The Album tag is removed as an object, so rows that shifted between the click
                // and the reply do not change which row goes.
                albumListAdapter.getItems().remove(tag);
                albumListAdapter.notifyDataSetChanged();
                // Removing the last album switches the screen to the recommendation grid.
                if (albumListAdapter.getItems().isEmpty()) {
                    showEmptySubscribeList();
                }
            }
        }
    }

    @Override
    public void onSubscribeFailure(String message) {
        // A load failure stops the spinner; the error view shows only if no albums are on screen.
        bindingView.recyclerView.onLoadFinished();
        if (albumListAdapter.getItems().isEmpty()) {
            showError(message);
        }
    }

    @Override
    public void onSubscribeFailure(boolean subscribe, Object tag) {
        if (!subscribe) {
            // A failed unsubscribe only shows a toast, and the row stays in the list.
            ToastUtils.showToast("取消订阅失败");
        }
    }

    @Override
    public void onGetSubscribe(List<Album> itemList, int totalSize) {
        bindingView.recyclerView.onLoadFinished();
        // An empty first page switches to the recommendation grid; otherwise the page replaces the
        // current contents.
        if (itemList.isEmpty()) {
            showEmptySubscribeList();
        } else {
            showContentView();
            albumListAdapter.clear();
            albumListAdapter.addAll(itemList);
            albumListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onGetSubscribeAdd(List<Album> itemList, int totalSize) {
        bindingView.recyclerView.onLoadFinished();
        if (itemList.isEmpty()) {
            // An empty later page ends paging through both the noMoreData field and setNoMoreData.
            bindingView.recyclerView.noMoreData = true;
            bindingView.recyclerView.setNoMoreData();
        } else {
            albumListAdapter.addAll(itemList);
            albumListAdapter.notifyDataSetChanged();
        }
    }

    private ListDividerDecoration dividerItemDecoration;

    /**
     * 展示空订阅列表界面
     */
    public void showEmptySubscribeList() {
        // Reuses the same recycler view with a two-column grid, a tip header and a recommendation
        // adapter. Each call adds a new spacing decoration and a new header.
        showContentView();
        recommendSubscribeAlbumListAdapter = new RecommendAlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // 9dp is converted to pixels once and captured by the decoration.
        final int spacing = DensityUtils.dp2px(9.0F);

        if (null != dividerItemDecoration) {
            bindingView.recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 gets no offset. For higher positions, even ones get left spacing and
                // odd ones get right spacing, so position 2 is pushed in from the left and
                // position 3 from the right.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if(childAdapterPosition > 0){
                    if (childAdapterPosition % 2 == 0) {
                        outRect.left = spacing;
                    } else {
                        outRect.right = spacing;
                    }
                }
            }
        });

        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);

        EmptyTipView headerView = new EmptyTipView(getContext());
        // The tip header is stretched to the full width instead of taking one grid cell.
        HeaderViewModel.matchParentWidth(headerView);
        bindingView.recyclerView.addHeaderView(headerView);

        // The header is added before the adapter is set.
        bindingView.recyclerView.setAdapter(recommendSubscribeAlbumListAdapter);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Guards against load-more firing before loadDefaultGuessLike has created the
                // presenter.
                if (albumClassifyListViewModel != null) {
                    albumClassifyListViewModel.loadNextPage();
                }
            }

        });

        recommendSubscribeAlbumListAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {

            @Override
            public void onItemClick(int position, View view, Album album) {
                // Recommended albums always open through createFragment; the paid check used in
                // the subscribed list does not apply here.
                startFragment(album);
            }
        });
        recommendSubscribeAlbumListAdapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                if (view.getId() == R.id.iv_collect) {
                    final String albumId = String.valueOf(recommendSubscribeAlbumListAdapter.getItems().get(position).getId());
                    // The local set starts empty, so the first tap on any album subscribes it. The
                    // set and the icon change immediately, and the request is sent afterwards; its
                    // reply goes to no-op callbacks, so neither is changed back.
                    if (recommendSubscribeAlbumListAdapter.isSubscribed(albumId)) {
                        recommendSubscribeAlbumListAdapter.removeSubscribedId(albumId);
                        unsubscribeAlbum(albumId);
                        ((ImageView) view).setImageResource(R.mipmap.jaltalor_babylove_ic_collect_n);
                    } else {//立即订阅
                        recommendSubscribeAlbumListAdapter.addSubscribedId(albumId);
                        subscribeAlbum(albumId);
                        ((ImageView) view).setImageResource(R.mipmap.jaltalor_babylove_ic_collect_h);
                    }
                }
            }
        });

        // Must come after the adapter is assigned, because the presenter's callbacks add into
        // recommendSubscribeAlbumListAdapter.
        loadDefaultGuessLike();
    }

    public void subscribeAlbum(String albumId) {
        checkSubscribeViewModel();
        // The album id is passed as both the id and the tag.
        subscribeViewModel.addSubscribe(albumId, albumId);
    }

    public void unsubscribeAlbum(String albumId) {
        checkSubscribeViewModel();
        subscribeViewModel.removeSubscribe(albumId, albumId);
    }

    /**
     * Creates the presenter on first use and reuses it after that. Its four callbacks are empty,
     * so grid subscribe results are dropped.
     */
    private void checkSubscribeViewModel() {
        if (subscribeViewModel == null) {
            subscribeViewModel = new SubscribePresenter(this, new SubscribeCallback() {
                @Override
                public void onHasSubscribe() {

                }

                @Override
                public void onSubscribeSuccess(boolean subscribe, Object tag) {

                }

                @Override
                public void onSubscribeFailure(String message) {

                }

                @Override
                public void onSubscribeFailure(boolean subscribe, Object tag) {

                }
            });
        }
    }

    public void loadDefaultGuessLike() {
        // A new presenter on each call; its callbacks feed the recommendation adapter.
        albumClassifyListViewModel = new MetadataAlbumPresenter(this, new AlbumListView() {
            @Override
            public void showAlbums(List<Album> albums) {
                // An empty or null page adds nothing and does not call onLoadFinished.
                if (albums == null || albums.isEmpty()) {

                } else {
                    recommendSubscribeAlbumListAdapter.addAll(albums);
                    recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.onLoadFinished();
                }
            }

            @Override
            public void appendAlbums(List<Album> albums) {
                if (albums == null || albums.isEmpty()) {

                } else {
                    recommendSubscribeAlbumListAdapter.addAll(albums);
                    recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                    bindingView.recyclerView.onLoadFinished();
                }
            }

            @Override
            public void hideLoading() {
                // The presenter's hideLoading is mapped to marking the grid as having no more
                // data.
                bindingView.recyclerView.setNoMoreData();
            }

            @Override
            public void showError(String message) {
                bindingView.recyclerView.onLoadFinished();
            }

            @Override
            public void showLoading() {

            }
        });
        // The keyword, category and page size are set before loadMetadataAlbums issues the first
        // request.
        albumClassifyListViewModel.setKeyword(String.valueOf(6));
        albumClassifyListViewModel.setCategoryId(1);
        albumClassifyListViewModel.setPageSize(10);
        albumClassifyListViewModel.loadMetadataAlbums();
    }

    /**
     * 列表适配器
     */
    public class AlbumListAdapter extends BaseRecyclerAdapter<Album> {

        public AlbumListAdapter(Context context) {
            super(context);
        }

        /**
         * Every row is a full-width AlbumSubscribeView, whose unsubscribe icon feeds the item
         * listener.
         */
        @Override
        protected ItemFactory createFactory() {
            return new FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new AlbumSubscribeView(context);
                }
            };
        }

    }

    /**
     * Holds the recommended albums plus a local set of album ids that the user has toggled to
     * subscribed.
     */
    public static class RecommendAlbumAdapter extends BaseRecyclerAdapter<Album> {

        public RecommendAlbumAdapter(Context context) {
            super(context);
        }

        //用于区分图片是否订阅状态
        private Set<String> subscribedIds = new HashSet<>();
        @Override
        protected ItemFactory createFactory() {
            return new FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    // Each row view receives this adapter.
                    return new RecommendAlbumView(context, RecommendAlbumAdapter.this);
                }
            };
        }

        /**
         * Returns HashSet's result: false if the id was already present. The callers ignore the
         * value.
         */
        public boolean addSubscribedId(String albumId) {
            return subscribedIds.add(albumId);
        }

        public boolean isSubscribed(String albumId) {
            return subscribedIds.contains(albumId);
        }

        /**
         * Returns false if the id was not in the set.
         */
        public boolean removeSubscribedId(String albumId) {
            return subscribedIds.remove(albumId);
        }

    }

}
