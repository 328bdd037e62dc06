/*
 * Shows a paged, vertically scrolling list of albums for one tag, under a title bar. Both the tag
 * and the title come from the fragment arguments. PagedPaidAlbumsPresenter fetches the pages and
 * reports back through the callback methods here. The first page replaces the adapter contents,
 * later pages are appended, and the last-page signal puts the list footer into its no-more state.
 * Scrolling to the end asks the presenter for the next page, and tapping an album opens the
 * fragment that FragmentFactory builds for it. The arguments bundle must hold "tag" and "title",
 * as newInstance sets them, before onActivityCreated reads it.
 */
package com.jaltalor.platform.ui.album.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.holder.TitleXRecyclerHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.item.album.BaseAlbumItemView;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.paidalbum.PagedPaidAlbumsPresenter;

import java.util.List;

/**
 * @Description 按标签分页展示的专辑列表
 */
public class AlbumCategoryFragment extends BindingFragment<TitleXRecyclerHolder> implements PagedPaidAlbumsPresenter.PagedAlbumsCallback {

    /**
     * Created in initRecyclerView and filled only by the page callbacks below.
     */
    private AlbumCategoryAdapter albumAdapter;
    /**
     * The load-more listener reads this field at scroll time, not at registration, so it can be
     * assigned after the recycler view is set up.
     */
    private PagedPaidAlbumsPresenter presenter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_category;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Goes straight to the content view; onError swaps in an error view only while the adapter
        // is still empty.
        showContentView();
        initTitleView();
        initRecyclerView();
        // getArguments() is null if the fragment was not built through newInstance, and this line
        // would then throw.
        String tag = getArguments().getString("tag");
        presenter = new PagedPaidAlbumsPresenter(this,this);
        // The tag is set before the first load so that the very first request is already scoped to
        // it.
        presenter.setTag(tag);
        // The recycler view and adapter are ready by now, which matters because the page callbacks
        // write into them.
        presenter.loadPage();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    private void initTitleView() {
        CommonTitleView.TitleConfig titleConfig = CommonTitleView.buildConfig(getArguments().getString("title"));
        titleConfig.style = 0;
        bindingView.titleView.setTitleConfig(titleConfig);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initRecyclerView() {
        albumAdapter = new AlbumCategoryAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(albumAdapter);
        // With pull-to-refresh off, paging is driven only by load-more, so onRefresh is left
        // empty.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(true);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Each load-more asks for the following page; results return through the page
                // callbacks further down.
                presenter.nextPage();
            }
        });
        albumAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Album>() {
            @Override
            public void onItemClick(int position, View view, Album album) {
                // The album id is turned into a string and passed with the cover URL and title to
                // build that album's fragment.
                Fragment fragment =
                        FragmentFactory.getInstance().createFragmentByCategory(getActivity(), String.valueOf(album.getId()), album.getCoverUrl(), album.getAlbumTitle());
                NavigationHelper.create(getActivity()).startFragment(fragment);
            }
        });
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onFirstPage(List<Album> list) {
        // loadComplete runs before the empty check, so the loading footer is reset even when a
        // page brings no albums.
        bindingView.recyclerView.loadComplete();
        // A null or empty first page returns here and leaves any current items in place rather
        // than clearing them.
        if(DensityUtils.isEmpty(list)) return;
        // Clearing before adding means a repeated first page replaces the list instead of stacking
        // onto it.
        albumAdapter.clear();
        albumAdapter.addAll(list);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNextPage(List<Album> list) {
        // Same order as onFirstPage: reset the footer first, then skip empty pages; non-empty
        // pages are appended after the existing items.
        bindingView.recyclerView.loadComplete();
        if(DensityUtils.isEmpty(list)) return;
        albumAdapter.addAll(list);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLastPage() {
        bindingView.recyclerView.showNoMore();
    }

    @Override
    public void onError(String errorMessage) {
        bindingView.recyclerView.loadComplete();
        // The error view replaces the screen only when nothing is listed yet. If albums are
        // already shown, a failed page just stops the footer and keeps them.
        if(albumAdapter.getItems().isEmpty()) {
            showError(errorMessage);
        }
    }

    /**
     * Its factory returns an AlbumSubjectViewHolder from createView without looking at viewType,
     * so every row uses the same view.
     */
    public class AlbumCategoryAdapter extends BaseRecyclerAdapter<Album> {
        public AlbumCategoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemFactory createFactory() {
            return new FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new AlbumSubjectViewHolder(AlbumCategoryAdapter.this.context);
                }
            };
        }
    }

    /**
     * Row view that fills the inherited cover, title, subtitle and count views from one Album.
     */
    public class AlbumSubjectViewHolder extends BaseAlbumItemView implements Bindable<Album>{

        public AlbumSubjectViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_album_subject_style;
        }

        @Override
        public void bindItem(int position, Album item) {
            BaseDynamicItemView.loadImage(coverImage, item.getCoverUrl(), R.mipmap.jaltalor_jingpin_lable, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
            titleText.setText(item.getAlbumTitle());
            subtitleText.setText(item.getAlbumIntro());
            // The track count is shown as a plain number, while the play count goes through
            // FormatUtil.formatCount.
            trackCountText.setText(String.valueOf(item.getIncludeTrackCount()));
            playCountText.setText(FormatUtil.formatCount(item.getPlayCount()));
        }
    }

    /**
     * Stores the "tag" and "title" keys read in onActivityCreated and initTitleView. Null values
     * are kept as they are and reach the presenter and the title.
     */
    public static AlbumCategoryFragment newInstance(String tag, String title) {
        AlbumCategoryFragment fragment = new AlbumCategoryFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
}
