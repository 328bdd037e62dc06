/*
 * Lists the albums of one category, with a filter bar as the list's header row. The filter options
 * come from the arguments, and the first one is applied before the first load. Later choices in
 * the AttributeFilterView change the MetadataAlbumPresenter's filter slot 0 or its category id,
 * then reload from page 1. Results come back through the AlbumListView callbacks: showAlbums
 * replaces the rows, appendAlbums adds the next page, and showError takes over the screen only
 * when the list is empty. Tapping an album opens a fragment built by FragmentFactory.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.holder.XRecyclerHolder;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.album.AlbumListView;
import com.jaltalor.platform.album.MetadataAlbumPresenter;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter.item2.ListDividerDecoration;
import com.jaltalor.platform.ui.view.AttributeFilterView;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑分类列表
 */
public class AlbumClassifyFragment extends BindingFragment<XRecyclerHolder> implements AlbumListView {

    /**
     * Holds the filter, keyword, category id and page for every load, and calls back into this
     * fragment as its AlbumListView.
     */
    private MetadataAlbumPresenter presenter;
    private AlbumAdapter adapter;
    private AttributeFilterView attributeView;
    /**
     * Filter options read from the arguments. onActivityCreated reads element 0, so a null or
     * empty list throws there.
     */
    private ArrayList<MetadataListResult.AlbumAttribute> attributes;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify_list;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //将传递过来的筛选条件对象存为私有的list
        attributes = (ArrayList<MetadataListResult.AlbumAttribute>) getArguments().getSerializable("attributesList");
        presenter = new MetadataAlbumPresenter(this, this);
        initViews();
        //默认使用第一个筛选条件
        MetadataListResult.AlbumAttribute album = attributes.get(0);
        //添加到筛选集中
        presenter.putFilter(0, album);
        //设置当前集category_id
        presenter.setKeyword(getArguments().getString("categoryId"));
        // The categoryId argument goes to setKeyword, while the numeric category id starts at 1
        // until onMajorSelected replaces it. The first load runs only after the filter, keyword
        // and category are set.
        presenter.setCategoryId(1);
        presenter.loadMetadataAlbums();
    }

    private void initViews() {
        adapter = new AlbumAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off. Reaching the end of the list asks the presenter for the
        // next page.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.loadMetadataAlbums();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int i, View view, Album album) {
                // Passes the album id as text and the large cover URL to FragmentFactory, then
                // pushes the resulting fragment.
                Fragment fragment =
                        FragmentFactory.getInstance().createFragment(getActivity(), String.valueOf(album.getId()), album.getCoverUrlLarge());
                NavigationHelper.create(getActivity()).startFragment(fragment);
            }
        });
        //初始化头部筛选
        attributeView = new AttributeFilterView(getContext());
        attributeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //设置属性集
        attributeView.bindItem(0, attributes);
        //筛选点击回调
        attributeView.setSelectCallback(new AttributeFilterView.AttributeSelectCallback() {
            @Override
            public void onMajorSelected(int category_id) {
                // A major choice replaces the category id and restarts from page 1, keeping
                // whatever minor filter is in slot 0.
                presenter.setCategoryId(category_id);
                presenter.setPage(1);
                presenter.loadMetadataAlbums();
            }

            @Override
            public void onMinorSelected(MetadataListResult.AlbumAttribute album) {
                // A null minor choice clears filter slot 0 instead of storing null; either way the
                // list restarts at page 1. This is the same slot that was seeded with
                // attributes.get(0).
                if (null == album)
                    presenter.removeFilter(0);
                else
                    presenter.putFilter(0, album);
                presenter.setPage(1);
                presenter.loadMetadataAlbums();
            }
        });
        // The filter bar becomes a header row above the albums, added after the adapter is set.
        bindingView.recyclerView.addHeaderView(attributeView);

    }


    @Override
    public void showLoading() {
        showContentView();
    }

    @Override
    public void showAlbums(List<Album> albums) {
        // A fresh result replaces every row, unlike appendAlbums. The footer and loading state are
        // then reset so that another page can be requested.
        adapter.clear();
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();

        bindingView.recyclerView.updateFooterState();
        bindingView.recyclerView.onLoadFinished();
    }

    @Override
    public void appendAlbums(List<Album> albums) {
        bindingView.recyclerView.onLoadFinished();
        adapter.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        bindingView.recyclerView.noMoreData = true;
    }

    @Override
    public void showError(String error) {
        bindingView.recyclerView.onLoadFinished();
        // A failed load shows the full error state only when no albums are listed. With rows
        // present, the list stays and only its loading state ends.
        if (adapter.getItems().isEmpty()) {
            super.showError(error);
        }
    }


    /**
     * Stores categoryId and attributesList under the keys that onActivityCreated reads back.
     * attributesList must hold at least one item.
     */
    public static AlbumClassifyFragment newInstance(String categoryId, ArrayList<MetadataListResult.AlbumAttribute> attributesList) {
        AlbumClassifyFragment fragment = new AlbumClassifyFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("attributesList", attributesList);
        fragment.setArguments(args);
        return fragment;
    }
}
