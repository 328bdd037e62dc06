/*
 * Shows a subject's album summaries in one of three item layouts, two in a single column and one
 * in a two-column grid, chosen by the styleId argument, with an optional header of selectable tag
 * rows. Data comes either from a SubjectPresenter2 that calls back into matches, onItems and
 * showError7, or straight from a parent SubjectLoadingFragment's already loaded subjectEntity. The
 * adapter has to exist before any data arrives, so the recycler view is set up before the first
 * load. Picking a tag records the choice in the presenter and reloads page 1, which replaces the
 * list. Tapping an album opens the fragment FragmentFactory builds from that album's ids and pay
 * type.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.TitleXRecyclerListHolder;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.dynamicpage.ListCallback;
import com.jaltalor.platform.dynamicpage.SubjectPresenter2;
import com.jaltalor.platform.ui.adapter.item.album.GridAlbumItemView;
import com.jaltalor.platform.ui.adapter.item.album.LinearAlbumItemView;
import com.jaltalor.platform.ui.adapter.item.album.ListAlbumItemView;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.TagSelectView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectAlbumFragment extends BindingFragment<TitleXRecyclerListHolder> implements ListCallback<AlbumEntityResponse.AlbumSummary> {

    /**
     * Stays null when data comes from the parent fragment; the tag callback creates it on first
     * use.
     */
    private SubjectPresenter2 presenter = null;
    /**
     * Built by one of the factories below in initRecyclerView; every data callback writes into it,
     * so it must be set before any load.
     */
    private BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary> adapter;
    /**
     * Null until initTagHeader builds the header; GridAdapterFactory reads it through the fragment
     * to shift its column parity by one row.
     */
    private TagSelectView tagHeader;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_list;
    }

    @Override protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A parent SubjectLoadingFragment has already fetched the subject, so in that case no
        // presenter is needed up front.
        boolean fromSubject = getParentFragment() instanceof SubjectLoadingFragment;
        //当前界面由栏目分发界面的专辑列表加载
        if (!fromSubject) {
            initPresenter();
        }

        // Both must run before matches or onItems below, because those add the tag header to the
        // recycler view and fill the adapter created here.
        initTitle();
        initRecyclerView();

        if (!fromSubject) {//数据加载
            presenter.loadSubject();
        } else {
            AlbumEntityResponse.AlbumEntity entity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            // If the parent has no entity yet, the screen falls back to loading the subject
            // itself, as a standalone screen would.
            if (entity == null) {
                LogUtil2.warn("SubjectAlbumFragment",
                        "onActivityCreated() subjectEntity is Null!");
                initPresenter();
                presenter.loadSubject();
            } else {
                // Here matches is used only to build the tag header; its return value is ignored.
                matches(entity);
                onItems(entity.getAlbums());
            }
        }
    }

    private void initPresenter() {
        presenter = new SubjectPresenter2(this, this);
        // Content type 1 is used here; the audio detail screen passes 0 for its own load.
        presenter.setContentType(1);
        presenter.setSubjectId(getArguments().getString("categoryId"));
    }

    private void initTagHeader(List<AlbumEntityResponse.AlbumTag> tags) {
        // Builds the header at most once: it returns if the header is already attached, and also
        // when the tag list is null or empty.
        if (bindingView.recyclerView.hasHeaderView(tagHeader) || tags == null || tags.isEmpty()) {
            return;
        }
        List<List<String>> data = new ArrayList<>();
        for (AlbumEntityResponse.AlbumTag albumTag : tags) {
            if (!TextUtils.isEmpty(albumTag.getName())) {
                try {
                    // Each tag name is read as a type label, a '|', then comma-separated options;
                    // for example "Age|3-6,7-9" yields the row [Age, 3-6, 7-9]. A name without '|'
                    // gives index -1, substring then throws, and that tag is logged and skipped.
                    int index=albumTag.getName().indexOf("|");
                    String typeItem = albumTag.getName().substring(0, index);
                    String[] item = albumTag.getName().substring(index + 1).split(",");
                    List<String> string = new ArrayList<>();
                    string.add(typeItem);
                    string.addAll(Arrays.asList(item));
                    data.add(string);
                } catch (Exception e) {
                    LogUtil2.error("SubjectAlbumFragment",
                            "initTagHeader() tag = " + albumTag.getName(), e);
                }
            }
        }
        // The header is still created when every tag was blank or failed to parse; it then gets an
        // empty data list.
        tagHeader = new TagSelectView(getContext());
        ViewGroup.LayoutParams contentParamsContent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagHeader.setLayoutParams(contentParamsContent);
        tagHeader.setTags(0, data);
        tagHeader.setSelectCallback(new TagSelectView.SelectCallback() {
            @Override
            public void onMinorSelect(int position, String attributes) {
                // When the list came from the parent there is no presenter yet, and creating it
                // here lets filtered reloads go through it.
                if (presenter == null) {
                    initPresenter();
                }
                LogUtil2.debug("SubjectAlbumFragment",
                        "onMinorSelect() typeIndex = ", position,
                        "   attributes = ", attributes);
                if (null == attributes) {//不是有效tag
                    // A null attribute clears the selection stored for that position; otherwise
                    // the chosen value is recorded for it.
                    presenter.removeSelectedItem(position);
                } else {
                    presenter.addSelectedItem(position, attributes);
                }
                // Filtering starts again from the first page; the result comes back through
                // onItems, which replaces the current items.
                presenter.setPage(1);

                presenter.loadSubject();
            }
        });
        bindingView.recyclerView.addHeaderView(tagHeader);
    }

    @Override
    protected View attachSwipe(View contentView) {
        //如果是加载界面来的，则不需要下拉刷新
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            // Swipe refresh is offered only for a standalone screen that is not a category item;
            // both other cases return the bare view.
            return contentView;
        }
        if (getArguments().getBoolean("isCategoryItem")) {//如果是专辑分类，则没有下拉刷新
            return contentView;
        } else {
            return createSwipeLayout(contentView);
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the timer runs only while the fragment is
        // started.
        PageStatistics.getPageTimer("3").start();
    }

    @Override public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("3").stop();
    }

    private void initTitle() {
        if (getArguments().getBoolean("isCategoryItem")) {//如果是专辑分类，则没有标题
            bindingView.titleView.setVisibility(View.GONE);
        } else {
            CommonTitleView.TitleConfig config = CommonTitleView.buildConfig(getArguments().getString("title"));
            config.titleGravity = 0;
            bindingView.titleView.applyConfig(config);
            bindingView.titleView.setActivity(getActivity());
        }
    }

    private void initRecyclerView() {
        // getInt yields 0 when the key is absent, which falls to the default branch; for example 4
        // gives ListAlbumItemView rows, 2 the two-column grid, and 0 or 7 LinearAlbumItemView
        // rows.
        int styleId = getArguments().getInt("styleId");
        switch (styleId) {
            case 4:
                adapter = new ListAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
            case 2:
                adapter = new GridAdapterFactory(this).createAdapter(bindingView.recyclerView);
                break;
            default:
                adapter = new LinearAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
        }
        LogUtil2.error("SubjectAlbumFragmentTAG",
                "initRecyclerView() styleId = ", styleId, "   categoryAdapter = ", adapter);
        // Both start off; onItems turns loading more on once the first data arrives.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        // In grid style, clicks on the image are also routed here by the item listener
        // GridAdapterFactory installs.
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.AlbumSummary>() {
            @Override
            public void onItemClick(int position, View view, AlbumEntityResponse.AlbumSummary entity) {
                // FragmentFactory picks the target from the album's origin id (as a string),
                // origin supplier id, own id and pay type.
                Fragment fragment = FragmentFactory.getInstance()
                        .createFragmentForPayment(getActivity(),
                                String.valueOf(entity.getOriginId()),
                                entity.getOriginSupplierId(),
                                entity.getId(),
                                entity.getPayType());

                NavigationHelper.create(getActivity()).startFragment(fragment);
            }
        });
    }

    @Override
    public boolean matches(AlbumEntityResponse.AlbumEntity entity) {
        initTagHeader(entity.getTags());
        // Always false; the only effect here is building the tag header.
        return false;
    }

    @Override
    public void onItems(List<AlbumEntityResponse.AlbumSummary> items) {
        showContentView();

        bindingView.recyclerView.setLoadingMoreEnabled(true);//设置允许自动加载
        bindingView.recyclerView.refreshComplete();
        // Replaces rather than appends, so each load, including a tag reload of page 1, shows only
        // its own results.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError7(String msg) {
        bindingView.recyclerView.refreshComplete();
        // An error replaces the screen only when nothing is listed, so a failed tag reload keeps
        // the previous albums visible.
        if (adapter.getItems().isEmpty()) {
            showError(msg);
        }
    }

    /**
     * @param isCategoryItem 是否是专辑分类
     */
    public static SubjectAlbumFragment newInstance(String categoryId, String title, int styleId, String showTag, boolean isCategoryItem) {
        // Build the fragment here, since several lifecycle methods read these arguments without a
        // null check.
        SubjectAlbumFragment fragment = new SubjectAlbumFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        args.putInt("styleId", styleId);
        args.putString("showTag", showTag);
        args.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(args);
        return fragment;
    }

    public static class LinearAdapterFactory {
        /**
         * Single column of LinearAlbumItemView rows; the factory sets the layout manager and
         * adapter on the view itself, so the caller only keeps the returned adapter.
         */
        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary> adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary>(context) {
                @Override
                protected ItemFactory createFactory() {
                    return new FullWidthBinder() {
                        @Override public View createView(int viewType) {
                            return new LinearAlbumItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    public static class GridAdapterFactory {
        /**
         * Held so the decoration can check at layout time whether the tag header has been built.
         */
        private final SubjectAlbumFragment fragment;

        public GridAdapterFactory(SubjectAlbumFragment fragment) {
            this.fragment=fragment;
        }

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary> adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary>(context) {
                @Override
                protected ItemFactory createFactory() {
                    return new FullWidthBinder() {
                        @Override public View createView(int viewType) {
                            return new GridAlbumItemView(context);
                        }
                    };
                }
            };
            // In dp, the outer edge of each column gets 6 * 2 = 12 and the inner edge 6 - 2 = 4,
            // so two neighbours sit 8 apart in the middle.
            final int marginLarge = DensityUtils.dp2px(6.0F);
            final int marginSmall = DensityUtils.dp2px(2.0F);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    boolean hasTags=fragment.tagHeader!=null;
                    //第一行（如果有标签，则标签独占一行）
                    if (position < (hasTags?2:1)) {
                        return;
                    }
                    // Without tags, position 0 gets no offsets, odd positions get the wide left
                    // margin and even ones the wide right margin; with tags, positions 0 and 1 are
                    // skipped and the parity flips, so position 2 gets left 12 dp and right 4 dp.
                    if (position % 2 == (hasTags?0:1)) {
                        outRect.left = marginLarge * 2;
                        outRect.right = marginLarge - marginSmall;
                    } else {
                        outRect.left = marginLarge - marginSmall;
                        outRect.right = marginLarge * 2;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Only clicks on the child with id iv_img are passed on as item clicks, which reach
            // the listener the fragment sets later in initRecyclerView.
            adapter.setItemListener(new ClickableItem.ClickListener() {
                @Override
                public void onChildClick(View clickedView, int position) {
                    if (clickedView.getId() == R.id.iv_img) {
                        adapter.dispatchItemClick(position, clickedView, adapter.getItem(position));
                    }
                }
            });
            return adapter;
        }
    }

    public static class ListAdapterFactory {
        /**
         * Same as the linear factory except that rows use ListAlbumItemView.
         */
        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary> adapter = new BaseRecyclerAdapter<AlbumEntityResponse.AlbumSummary>(context) {
                @Override
                protected ItemFactory createFactory() {
                    return new FullWidthBinder() {
                        @Override public View createView(int viewType) {
                            return new ListAlbumItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }
}
