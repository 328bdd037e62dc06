/*
 * Lists the albums the user has bought. When that list comes back empty, the same recycler view
 * becomes a two-column grid of recommended paid albums under an empty-state header.
 * PurchasedAlbumsPresenter loads the bought albums and answers through the PaidAlbumsView methods.
 * A non-empty result fills the vertical list, a null or empty one calls showEmptyBoughtList, and a
 * failure shows an error only while the list is empty. The empty path swaps the layout manager,
 * item decoration and adapter, then GuessLikePresenter fills the recommendation adapter. Tapping a
 * bought album opens FragmentFactory's type-based fragment; a recommended album opens by category
 * when paid, otherwise through the plain factory method.
 */
package com.jaltalor.platform.ui.album.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.holder.TitleXRecyclerListHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.adapter.view.EmptyTipView;
import com.jaltalor.platform.ui.adapter.view.RecommendPayAlbumView;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter.item2.ListDividerDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.album.GuessLikePresenter;
import com.jaltalor.platform.album.GuessLikeView;
import com.jaltalor.platform.paidalbum.PaidAlbumsView;
import com.jaltalor.platform.paidalbum.PurchasedAlbumsPresenter;
import com.jaltalor.platform.dynamicpage.HeaderViewModel;

import java.util.List;

/**
 * @Description 已购买的专辑列表
 */
public class AlbumListFragment extends BindingFragment<TitleXRecyclerListHolder> implements PaidAlbumsView {

    /**
     * Adapter for the bought albums; it stays attached only until showEmptyBoughtList sets a
     * different adapter.
     */
    private AlbumAdapter albumListAdapter;
    /**
     * Null until showEmptyBoughtList runs, since only the empty path creates it.
     */
    private RecommendAlbumAdapter recommendSubscribeAlbumListAdapter;
    /**
     * Presenter for the bought-albums request, used by the initial load and by the retry listener.
     */
    private PurchasedAlbumsPresenter viewModel;
    /**
     * Kept as a field so the empty path can remove the list divider before adding grid spacing.
     */
    private ListDividerDecoration dividerItemDecoration;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_list;
    }

     @Override
     protected LoadingLayout createLoadingLayout() {
         return LoadingLayout.wrap(bindingView.recyclerView);
     }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil2.error("AlbumListTAG", "onActivityCreated(),,,");
        super.onActivityCreated(savedInstanceState);
        // Created before initRecyclerView, whose retry listener calls it, and before the load at
        // the end of this method.
        viewModel = new PurchasedAlbumsPresenter(this, this);
        initTitleView();
        initRecyclerView();
        viewModel.loadBoughtAlbums();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    protected void initTitleView() {
        bindingView.titleView.setTitleConfig(CommonTitleView.buildConfig("已购买"));
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecyclerView(){
        albumListAdapter = new AlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dividerItemDecoration = new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        bindingView.recyclerView.addItemDecoration(dividerItemDecoration);
        bindingView.recyclerView.setAdapter(albumListAdapter);
        bindingView.recyclerView.setPullRefreshEnabled(false);
        // Refresh and load-more are both off because the bought list arrives in one request;
        // within this class the retry listener is the only reload.
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        albumListAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album album) {
                startFragment(album);
            }
        });
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state first, so the error view is replaced while the request
                // runs again.
                showLoading();
                viewModel.loadBoughtAlbums();
            }
        });
    }

    protected void startFragment(Album album) {
        NavigationHelper navigationHelper = NavigationHelper.create(getActivity());
        Fragment fragment =
                FragmentFactory.getInstance().createFragmentByType(getActivity(), String.valueOf(album.getId()), album.getCoverUrl(), album.getAlbumTitle());
        navigationHelper.startFragment(fragment);
    }

    @Override
    public void showAdapterView(List<Album> albums) {
        // An empty or null result is not an error; it switches the screen to the recommendation
        // grid.
        if (DensityUtils.isEmpty(albums)) {
            showEmptyBoughtList();
        }else {
            showContentView();
            // Clearing before adding means a repeated result replaces the list instead of
            // appending to it.
            albumListAdapter.clear();
            albumListAdapter.addAll(albums);
            albumListAdapter.notifyDataSetChanged();
            bindingView.recyclerView.loadComplete();
        }
    }

    @Override
    public void showLoadFailedView(Exception e) {
        bindingView.recyclerView.loadComplete();
        // The error view appears only if nothing is listed; albums already shown stay on screen.
        if(albumListAdapter.getItems().isEmpty()) {
            showError(e.getMessage());
        }
    }

    @Override
    public void showLoadSuccessView() {
    }

    /**
     * Rebuilds the recycler view in place for the empty case: grid layout, spacing, header,
     * adapter and click listener, then starts the recommendation load. Each call adds one more
     * spacing decoration and one more header view to the same recycler view.
     */
    public void showEmptyBoughtList() {
        showContentView();
        recommendSubscribeAlbumListAdapter = new RecommendAlbumAdapter(getContext());
        // Two columns. Spacing below is keyed on each child's adapter position as the recycler
        // view reports it.
        bindingView.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 9dp converted to pixels by dp2px and captured by the decoration below.
        final int offset = DensityUtils.dp2px(9.0F);
        // The vertical list divider is removed first so it is not also drawn between grid cells.
        if(dividerItemDecoration != null)
            bindingView.recyclerView.removeItemDecoration(dividerItemDecoration);
        bindingView.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Position 0 gets no offset, and neither does a view whose position is unknown
                // (-1). From position 1 on, even positions get left spacing and odd ones get right
                // spacing: position 1 gets right, 2 gets left, 3 gets right, and so on.
                if(position > 0) {
                    if (position % 2 == 0) {
                        outRect.left = offset;    //偶数位置的item
                    } else {
                        outRect.right = offset;   //奇数位置的item
                    }
                }
            }
        });
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        EmptyTipView emptyTipView = new EmptyTipView(getContext());
        emptyTipView.setErrorTip(R.string.jaltalor_tip_bought_list_empty);
        // The header is passed through HeaderViewModel.matchParentWidth before being added above
        // the grid.
        HeaderViewModel.matchParentWidth(emptyTipView);
        bindingView.recyclerView.addHeaderView(emptyTipView);
        bindingView.recyclerView.setAdapter(recommendSubscribeAlbumListAdapter);

        // No-op listener; neither refresh nor load-more is enabled on this path.
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
            }
        });
        recommendSubscribeAlbumListAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album album) {
                Fragment fragment;
                // Paid albums open the category fragment, which also takes the title. Other albums
                // open a fragment built from only the id and the cover.
                if(album.isPaid())
                    fragment = FragmentFactory.getInstance().createFragmentByCategory(
                        getActivity(), String.valueOf(album.getId()), album.getCoverUrl(), album.getAlbumTitle());
                else
                    fragment = FragmentFactory.getInstance()
                            .createFragment(getActivity(), String.valueOf(album.getId()), album.getCoverUrl());
                NavigationHelper.create(getActivity()).startFragment(fragment);
            }
        });
        loadDefaultRecommend();
    }

    /**
     * Appends recommended albums to recommendSubscribeAlbumListAdapter, so showEmptyBoughtList
     * must have created that adapter before this runs.
     */
    public void loadDefaultRecommend() {
        GuessLikePresenter presenter = new GuessLikePresenter(this, new GuessLikeView() {
            @Override
            public void showAlbums(List<Album> albums) {
                // A null or empty result leaves the grid as it is.
                if(albums == null || albums.isEmpty()) return;
                recommendSubscribeAlbumListAdapter.addAll(albums);
                recommendSubscribeAlbumListAdapter.notifyDataSetChanged();
                bindingView.recyclerView.loadComplete();
            }

            @Override
            public void showEmpty() {
                bindingView.recyclerView.loadComplete();
            }
        });
        // Page size, minimum count and the paid-only flag are all set before loadGuessLikeAlbums
        // issues the request.
        presenter.setPageSize(20);
        presenter.setMinCount(10);
        presenter.setPaidOnly(true);
        presenter.loadGuessLikeAlbums();
    }

    /**
     * Static adapter whose factory returns a RecommendPayAlbumView for every row, whatever the
     * view type.
     */
    public static class RecommendAlbumAdapter extends BaseRecyclerAdapter<Album> {
        public RecommendAlbumAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemFactory createFactory() {
            return new FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new RecommendPayAlbumView(RecommendAlbumAdapter.this.context);
                }
            };
        }
    }

}
