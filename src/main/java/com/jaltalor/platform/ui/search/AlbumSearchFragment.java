/*
 * Shows paged album search results for the "searchKey" argument. onActivityCreated gives the
 * keyword to SearchAlbumPresenter, builds the title and list, and then starts the search. The
 * presenter reports back through the AlbumListView callbacks: setAlbums replaces the list,
 * appendAlbums adds a page, showEnd stops load-more, and showError9 shows an error only while the
 * list is empty. Tapping an album opens the fragment that FragmentFactory builds for that album's
 * id and title.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.holder.SearchAlbumHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.search.AlbumListView;
import com.jaltalor.platform.search.SearchAlbumPresenter;
import com.jaltalor.platform.ui.adapter.view.AlbumItemView;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.List;

public class AlbumSearchFragment extends BindingFragment<SearchAlbumHolder> implements AlbumListView {

    private BaseRecyclerAdapter<Album> adapter;
    private SearchAlbumPresenter presenter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_album;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading and error states wrap only the recycler, leaving the title bar visible.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyword is set before search() is called, and the list is built first because the
        // result callbacks write into the adapter.
        presenter = new SearchAlbumPresenter(this, this);
        presenter.setKeyword(getArguments().getString("searchKey"));
        initTitle();
        initRecycler();
        presenter.search();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    private void initTitle() {
        CommonTitleView.TitleConfig config = CommonTitleView.create("专辑搜索结果");
        bindingView.titleView.setConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecycler() {
        adapter = new BaseRecyclerAdapter<Album>(getContext()) {
            @Override
            protected BaseRecyclerAdapter.ItemFactory createFactory() {
                return new BaseRecyclerAdapter.FullWidthBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new AlbumItemView(context);
                    }
                };
            }
        };
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off. If onRefresh does fire, it resets to page 1 and searches
        // again, and setAlbums then replaces the rows.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.search();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album album) {
                // The numeric album id is passed to the factory as a string.
                Fragment fragment = FragmentFactory.getInstance().createFragment(getActivity(),
                        String.valueOf(album.getId()), album.getAlbumTitle());
                NavigationHelper.create(getActivity()).startFragment(fragment);
            }
        });
    }

    @Override
    public void showLoading6() {
        // Just reveals the content view; the recycler's own footer shows page loading.
        showContentView();
    }

    @Override
    public void setAlbums(List<Album> list) {
        // A fresh result set fully replaces the previous rows, and the loading footer is ended
        // afterwards.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();

        bindingView.recyclerView.onLoadFinished();
    }

    @Override
    public void appendAlbums(List<Album> list) {
        // Ends the footer, then adds the next page below the existing rows.
        bindingView.recyclerView.onLoadFinished();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEnd() {
        // Stops further load-more calls once the presenter reports the last page.
        bindingView.recyclerView.setNoMoreData();
    }

    @Override
    public void showError9(String errorMessage) {
        // A failed later page keeps the rows already shown; the full error view appears only when
        // nothing has loaded.
        bindingView.recyclerView.onLoadFinished();
        if (adapter.getItems().isEmpty())
            showError(errorMessage);
    }

    /**
     * Stores the keyword that onActivityCreated hands to the presenter.
     */
    public static AlbumSearchFragment newInstance(String searchKey) {
        AlbumSearchFragment fragment = new AlbumSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }
}
