/*
 * Shows the albums of one subject as a list or grid, with an optional tag filter header. Inside a
 * SubjectLoadingFragment it reuses the AlbumEntity the parent already fetched and passes it
 * straight to matches and onItems. Otherwise, or when the parent has none, it creates a
 * SubjectPresenter2 that calls the same ListCallback methods after loading. matches builds the tag
 * header once from the entity's tags. Picking a tag option updates the presenter's filter and
 * reloads from page 1, and onItems then replaces the list. The styleId argument picks one of three
 * adapter factories, and tapping an album opens a fragment for it.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.TitleXRecyclerListHolder;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AlbumTag;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.PayAlbum;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.dynamicpage.ListCallback;
import com.jaltalor.platform.dynamicpage.SubjectPresenter2;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter.item2.ListDividerDecoration;
import com.jaltalor.platform.ui.item.album.view.AlbumGridItemView;
import com.jaltalor.platform.ui.item.album.view.AlbumListItemView;
import com.jaltalor.platform.ui.item.album.view.AlbumRowItemView;
import com.jaltalor.platform.ui.view.TagSelectView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumListFragment extends BindingFragment<TitleXRecyclerListHolder> implements ListCallback<PayAlbum> {

    /**
     * Set by initRecyclerView through one of the factories; onItems and showError7 expect it to
     * exist.
     */
    private BaseRecyclerAdapter<PayAlbum> adapter;
    /**
     * Created once in initTagHeader and kept so that later calls find it already attached.
     */
    private TagSelectView tagView;
    /**
     * Stays null while the parent's entity is reused; the tag callback creates it on demand.
     */
    private SubjectPresenter2 presenter = null;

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
        super.onActivityCreated(savedInstanceState);
        // When the parent is a SubjectLoadingFragment, no presenter is made up front and no
        // request is sent if the parent already holds the data.
        boolean isParentSubject = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isParentSubject) {
            initPresenter();
        }
        // Title and recycler view are set up before either data path, so onItems finds the adapter
        // ready.
        initTitle();
        initRecyclerView();
        if (!isParentSubject) {
            presenter.loadSubject();
        } else {
            // 父页面已加载数据时直接复用
            AlbumEntity item = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            // If the parent has no entity, this fragment falls back to loading on its own, as a
            // standalone page does.
            if (item == null) {
                LogUtil2.warn("SubjectPayAlbumFragment", "onActivityCreated() subjectEntity is Null!");
                initPresenter();
                presenter.loadSubject();
                return;
            }
            // Same order a presenter uses: matches builds the tag header, then onItems fills the
            // list.
            matches(item);
            onItems(item.getPayAlbums());
        }
    }

    @Override
    protected View attachSwipe(View child) {
        // No swipe wrapper when nested under SubjectLoadingFragment, whose attachSwipe already
        // adds one, or when shown as a tab inside a classify page.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return child;
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            return child;
        }
        return createSwipeLayout(child);
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistics.getPageTimer("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("3").stop();
    }

    private void initTitle() {
        // A tab inside a classify page hides its own title bar, because the host page shows one.
        if (getArguments().getBoolean("isCategoryItem")) {
            bindingView.titleView.setVisibility(View.GONE);
        } else {
            CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig(getArguments().getString("title"));
            bindingView.titleView.applyConfig(titleConfig);
            bindingView.titleView.setActivity(getActivity());
        }
    }

    private void initPresenter() {
        presenter = new SubjectPresenter2(this, this);
        presenter.setContentType(2);
        // The subject id is the categoryId argument, which newInstance fills from albumId.
        presenter.setSubjectId(getArguments().getString("categoryId"));
    }

    private void initTagHeader(List<AlbumTag> tags) {
        // Returns early when the header is already attached, so later matches calls do not add it
        // twice.
        if (bindingView.recyclerView.hasHeaderView(tagView)) {
            return;
        }
        // With no tags, no header is added.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        List<List<String>> albumTags = new ArrayList<>();
        for (AlbumTag label : tags) {
            if (!TextUtils.isEmpty(label.getName())) {
                try {
                    // 标签格式：标题|选项1,选项2
                    int splitIndex = label.getName().indexOf("|");
                    // A name without '|' gives splitIndex -1, so substring throws and the catch
                    // logs that tag and skips it. For "Color|Red,Blue" the row becomes [Color,
                    // Red, Blue], with the title first.
                    String title = label.getName().substring(0, splitIndex);
                    String subTitleString = label.getName().substring(splitIndex + 1);
                    String[] splits = subTitleString.split(",");
                    List<String> subTitles = new ArrayList<>();
                    subTitles.add(title);
                    subTitles.addAll(Arrays.asList(splits));

                    albumTags.add(subTitles);
                } catch (Exception e) {
                    LogUtil2.error("SubjectAlbumFragment", "initTagHeader() tag = " + label.getName(), e);
                }
            }
        }

        // Rows that failed to parse are missing, so a row position in the header can differ from
        // that tag's position in the tags list.
        tagView = new TagSelectView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(layoutParams);
        tagView.setTags(0, albumTags);
        tagView.setSelectCallback(new TagSelectView.SelectCallback() {
            @Override
            public void onMinorSelect(int majorPosition, String minorSelected) {
                // Reached when the parent's entity was reused and no presenter exists yet.
                if (presenter == null) {
                    initPresenter();
                }
                LogUtil2.debug("SubjectAlbumFragment", "onMinorSelect() typeIndex = " + majorPosition + "   attributes = " + minorSelected);
                // A null selection removes that row's filter; otherwise the chosen option is
                // recorded for that row.
                if (minorSelected == null) {
                    presenter.removeSelectedItem(majorPosition);
                } else {
                    presenter.addSelectedItem(majorPosition, minorSelected);
                }
                // Resets to the first page before reloading with the new filter.
                presenter.setPage(1);
                presenter.loadSubject();
            }
        });
        bindingView.recyclerView.addHeaderView(tagView);
    }

    private void initRecyclerView() {
        int styleId = getArguments().getInt("styleId");
        // 4：普通列表，2：两列网格，其余：带分割线的列表
        switch (styleId) {
            case 4:
                adapter = new ListAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
            case 2:
                adapter = new GridAdapterFactory().createAdapter(bindingView.recyclerView);
                break;
            default:
                adapter = new DividedListAdapterFactory().createAdapter(bindingView.recyclerView);
        }
        LogUtil2.error("SubjectAlbumFragmentTAG", "initRecyclerView() styleId = " + styleId + "   categoryAdapter = " + adapter);
        // Pull-to-refresh and load-more are both off, so in this class new data comes only from
        // the initial load or a tag selection.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<PayAlbum>() {
            @Override
            public void onItemClick(int position, View view, PayAlbum item) {
                // Opens, through NavigationHelper, the fragment that FragmentFactory builds from
                // the tapped album's id, image path and title.
                NavigationHelper.create(getActivity()).startFragment(FragmentFactory.getInstance().createFragmentByCategory(getActivity(), item.getAlbumId(), item.getImgPath(), item.getTitle()));
            }
        });
    }

    @Override
    public boolean matches(AlbumEntity item) {
        // Only builds the tag header, and returns false in every case.
        initTagHeader(item.getTags());
        return false;
    }

    @Override
    public void onItems(List<PayAlbum> items) {
        // Replaces the whole list rather than appending, so each load or filter change shows only
        // its own results.
        showContentView();
        bindingView.recyclerView.refreshComplete();
        bindingView.recyclerView.loaded = true;
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError7(String error) {
        bindingView.recyclerView.refreshComplete();
        // The error view appears only when nothing is listed; if items are already on screen, the
        // earlier results stay visible.
        if (adapter.getData().isEmpty()) {
            showError(error);
        }
    }

    /**
     * albumId is stored under "categoryId", the key initPresenter reads. isCategoryItem hides the
     * title and skips the swipe wrapper.
     */
    public static AlbumListFragment newInstance(String albumId, String title, int styleId, String showTag, boolean isCategoryItem) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("categoryId", albumId);
        arguments.putString("title", title);
        arguments.putInt("styleId", styleId);
        arguments.putString("showTag", showTag);
        arguments.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Plain vertical list of row views, used for styleId 4.
     */
    public static class ListAdapterFactory {

        /**
         * Sets the layout manager and adapter on the given recycler view itself and returns the
         * adapter for the caller to keep.
         */
        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PayAlbum>(context) {
                @Override
                protected BaseRecyclerAdapter.ItemFactory createFactory() {
                    return new BaseRecyclerAdapter.FullWidthBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new AlbumRowItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }

    }

    /**
     * Two-column grid used for styleId 2, with horizontal spacing that mirrors between the
     * columns.
     */
    public static class GridAdapterFactory {

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PayAlbum>(context) {
                @Override
                protected BaseRecyclerAdapter.ItemFactory createFactory() {
                    return new BaseRecyclerAdapter.FullWidthBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new AlbumGridItemView(context);
                        }
                    };
                }
            };
            final int largeSpace = DensityUtils.dpToPx(6.0F);
            final int smallSpace = DensityUtils.dpToPx(2.0F);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The parity of the adapter position decides the side. With 6dp large and 2dp
                    // small spacing, an odd position gets 12dp left and 4dp right, and an even one
                    // gets 4dp left and 12dp right.
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos % 2 == 1) {
                        outRect.left = largeSpace * 2;
                        outRect.right = largeSpace - smallSpace;
                    } else {
                        outRect.left = largeSpace - smallSpace;
                        outRect.right = largeSpace * 2;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            return adapter;
        }

    }

    /**
     * Default for any other styleId: a vertical list with divider lines between items.
     */
    public static class DividedListAdapterFactory {

        public BaseRecyclerAdapter createAdapter(RecyclerView recyclerView) {
            Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<PayAlbum>(context) {
                @Override
                protected BaseRecyclerAdapter.ItemFactory createFactory() {
                    return new BaseRecyclerAdapter.FullWidthBinder() {
                        @Override
                        public View createView(int viewType) {
                            return new AlbumListItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new ListDividerDecoration(context, 1));
            recyclerView.setAdapter(adapter);
            return adapter;
        }

    }

}
