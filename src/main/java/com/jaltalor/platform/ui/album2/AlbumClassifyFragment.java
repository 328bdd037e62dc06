/*
 * Shows a category as swipeable tabs. When the activity is created it reads categoryId, title and
 * subjectId from the arguments, configures a SubjectCategoryPresenter and asks it to load
 * subjects. The presenter answers through the SubjectCategoryView methods. showItems turns each
 * returned item into a child fragment chosen by its type, fills a TabPagerAdapter, and keeps the
 * tab names in categoryNames. The expand button's popup uses those names as a second way to jump
 * between pages, and handleBackPressed closes that popup. Page-time statistics run between onStart
 * and onStop.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.ClassifyTabPagerHolder;
import com.jaltalor.platform.http.bean.response.media.StyleListResponse;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.dynamicpage.SubjectCategoryPresenter;
import com.jaltalor.platform.dynamicpage.SubjectCategoryView;
import com.jaltalor.platform.sdk.album.AlbumDetailDispatcher;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.TabPagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.listener.OnDismissListener;
import com.jaltalor.platform.ui.widget.listener.OnItemSelectListener;
import com.jaltalor.platform.ui.widget.popup.ListPopup;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class AlbumClassifyFragment extends BindingFragment<ClassifyTabPagerHolder> implements BackPressHandler, SubjectCategoryView {

    private SubjectCategoryPresenter presenter;
    private String title;
    private String subjectId;
    /**
     * Built on the first expand click that finds tabs, then reused; null until then.
     */
    private ListPopup categoryPopup;
    /**
     * Names of the tabs actually added, in adapter order, so a popup position equals a pager page;
     * null until showItems runs.
     */
    private List<String> categoryNames;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading, error and content states cover only the ViewPager, so the title and tabs stay
        // visible.
        return LoadingLayout.wrap(bindingView.viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is fully configured before loadSubjects at the end, and the tabs are wired
        // before any result reaches showItems.
        presenter = new SubjectCategoryPresenter(this, this);
        presenter.setCategoryId(getArguments().getString("categoryId"));
        presenter.setPageSize(50);
        title = getArguments().getString("title");
        subjectId = getArguments().getString("subjectId");
        initTitle();
        initTabs();
        presenter.loadSubjects();
    }

    @Override
    protected View attachSwipe(View child) {
        return createSwipeLayout(child);
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistics.getPageTimer("2").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("2").stop();
    }

    private void initTitle() {
        CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig(title);
        titleConfig.actionVisibility = 0;
        bindingView.titleView.applyConfig(titleConfig);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initTabs() {
        // Unselected tab text uses a fixed dark grey; selected text and the indicator use the
        // theme's selected-tab colour.
        bindingView.tabLayout.setTabTextColors(0xFF333333, getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        // Binding the tabs to the pager before an adapter exists lets them take their titles from
        // the adapter that showItems sets later.
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        // The button toggles: it dismisses a showing popup, and otherwise builds or reshows it.
        bindingView.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    showCategoryPopup();
                }
            }
        });
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void showItems(List<StyleListResponse.StyleItem> items) {
        // Rebuilt on each call so the names stay parallel to the new adapter's tabs.
        categoryNames = new ArrayList<>();
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // index counts only tabs really added, so selectedPage is a pager position. For example,
        // with items [type 0 in data mode, type 1 with id "b"] and subjectId "b", the first item
        // is skipped and selectedPage becomes 0.
        int index = 0;
        int selectedPage = -1;
        for (StyleListResponse.StyleItem item : items) {
            Fragment fragment = null;
            switch (item.getType()) {
                case 0:
                    // In data mode, type 0 items produce no fragment and are left out of the tabs
                    // and of categoryNames.
                    boolean albumOnly = AlbumDetailDispatcher.isDataMode();
                    if (!albumOnly)
                        fragment = FragmentFactory.getInstance().createFragmentForFlag(getActivity(), item.getId(), item.getName(), true);
                    break;
                case 1:
                    fragment = SubjectAlbumFragment.newInstance(item.getId(), item.getName(), item.getStyleId(), "", true);
                    break;
                case 2:
                    fragment = AlbumListFragment.newInstance(item.getId(), item.getName(), item.getStyleId(), "", true);
                    break;
                default: //fragment=null
            }
            if (fragment != null) {
                adapter.addTab(fragment, item.getName());
                categoryNames.add(item.getName());
                // An empty subjectId, as passed by the two-argument newInstance, never preselects
                // a tab, so the pager stays on its first page.
                if (!TextUtils.isEmpty(subjectId) && subjectId.equals(item.getId()))
                    selectedPage = index;
                index++;
            }
        }
        bindingView.viewPager.setAdapter(adapter);
        if (selectedPage != -1) {
            bindingView.viewPager.setCurrentItem(selectedPage);
        }
        // If the list was empty or every item was skipped, the error view replaces the empty
        // pager.
        if (adapter.getCount() == 0) {
            showError("数据为空！");
        }
    }

    /**
     * Left empty: only the result set given to showItems builds tabs, and later pages or the end
     * signal change nothing.
     */
    @Override
    public void appendItems(List<StyleListResponse.StyleItem> items) {

    }

    @Override
    public void showEnd() {

    }

    private void showCategoryPopup() {
        // Before showItems has added a tab there is nothing to choose, so the click does nothing.
        if (categoryNames == null || categoryNames.isEmpty()) {
            return;
        }
        if (categoryPopup == null) {
            ListPopup.Builder categoryPopupBuilder = new ListPopup.Builder();
            categoryPopupBuilder.setActivity(getActivity());
            categoryPopupBuilder.setTitle("请选择分类");
            List<ListPopup.Item> categoryNamesWrapper = new ArrayList<>(categoryNames.size());
            for (final String categoryName : categoryNames) {
                categoryNamesWrapper.add(new ListPopup.Item() {
                    @Override
                    public String getText() {
                        return categoryName;
                    }
                });
            }
            categoryPopupBuilder.setItems(categoryNamesWrapper);
            categoryPopupBuilder.setOnItemSelectListener(new OnItemSelectListener() {
                @Override
                public void onItemSelect(Object object, int position) {
                    // Popup positions match pager pages because both come from categoryNames in
                    // the same order.
                    bindingView.viewPager.setCurrentItem(position);
                }
            });
            categoryPopupBuilder.setParentView(bindingView.dialogView);
            categoryPopup = categoryPopupBuilder.build();
            // Restores the normal expand icon whenever the popup is dismissed.
            categoryPopup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object object) {
                    bindingView.expandButton.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal);
                }
            });
        }
        categoryPopup.setCancelable(true);
        // Highlights the current page each time the popup opens, since the user may have swiped
        // after it was built.
        categoryPopup.setSelectedPosition(bindingView.viewPager.getCurrentItem());
        categoryPopup.show();
        // The dismiss listener above switches the icon back.
        bindingView.expandButton.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected);
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true only when it closed a showing popup, which consumes the back press;
        // otherwise the host handles it.
        if (categoryPopup != null && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
            return true;
        }
        return false;
    }

    public static AlbumClassifyFragment newInstance(String categoryId, String title) {
        // An empty subjectId means no tab is preselected.
        return newInstance(categoryId, "", title);
    }

    public static AlbumClassifyFragment newInstance(String categoryId, String subjectId, String title) {
        AlbumClassifyFragment fragment = new AlbumClassifyFragment();
        Bundle arguments = new Bundle();
        arguments.putString("categoryId", categoryId);
        arguments.putString("subjectId", subjectId);
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

}
