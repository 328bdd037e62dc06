/*
 * Builds the header views shown above a home page list from a HomeResponse. loadHead picks an
 * ordered list of view types from the model-set options, the login and extra flags, and the data
 * present. It creates the views of each type once and keeps them in viewCache, then rebinds every
 * view to the new data and gives it a sort value. Later calls reuse the same View instances and
 * rebind them. loadHead also records where the baby figure view lands, for getHeaderPosition.
 */
package com.jaltalor.platform.dynamicpage;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.ui.item.BannerEntity;
import com.jaltalor.platform.ui.item.MutableSortable;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.dynpage.model.list.DynamicItemList;
import com.jaltalor.platform.dynpage.view.DividerItemView;
import com.jaltalor.platform.dynpage.view.SearchItemView;
import com.jaltalor.platform.dynpage.baby.BabyFigureItem;
import com.jaltalor.platform.dynpage.view.banner.BannerItemView;
import com.jaltalor.platform.dynpage.view.knowledge.KnowledgeCardView;
import com.jaltalor.platform.dynpage.view.navigation.NavigationItemView;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.provider.ProviderFactory;
import com.jaltalor.platform.ui.adapter2.Choices;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.TemporaryProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewModel {
    /**
     * Views created per view type and reused across loadHead calls; each type maps to one or two
     * views.
     */
    private Map<Integer, List<View>> viewCache = new HashMap<>();
    /**
     * View types chosen by the latest loadHead, in display order.
     */
    private List<Integer> showItems = new ArrayList<>();
    private boolean showExtra;
    private int bannerColor = 0;
    private HomeResponse page;
    private int headerPosition = -1;//BabyFigureItem 在列表中的位置，-1 表示未显示
    private ClickableItem.ClickListener clickListener;
    private Context context;
    private boolean loginEnabled = false;

    public HeaderViewModel(Context context, ClickableItem.ClickListener clickListener, Choices.ChoiceListener choiceListener) {
        this.context = context;
        this.clickListener = clickListener;
        bannerListener = choiceListener;
    }

    private Choices.ChoiceListener bannerListener;

    public HomeResponse getPage() {
        return page;
    }

    public List<View> loadHead(HomeResponse page, TemporaryProperty.ModelSet modelSet) {
        this.page = page;
        HomeResponse.HomeData result = page.getResult();
        showItems.clear();
        // Both are reset on every call, so a type dropped from this page no longer appears and the
        // old position is not kept.
        headerPosition = -1;
        // The order is fixed: search item, banner, baby figure block, navigation, knowledge card.
        // Each appears only when its option and, where checked, its data are present.
        if (loginEnabled && modelSet.hasOption2()) {
            showItems.add(285212672);
        }
        if (modelSet.hasOption6() && !DensityUtils.isEmpty(result.getBannerList())) {
            showItems.add(301989888);
        }
        if (showExtra) {
            showItems.add(318767104);
        }
        if (modelSet.hasOption3() && !DensityUtils.isEmpty(result.getNavigationList())) {
            showItems.add(335544320);
        }
        if (modelSet.hasOption4() && result.getKnowledgeCard() != null) {
            showItems.add(352321536);
        }
        LogUtil2.error("HeaderVM loadHead() showItem = ", showItems);
        List<View> result1 = new ArrayList<>();
        for (int viewType : showItems) {
            List<View> viewList = viewCache.get(viewType);
            // A type seen before is taken from the cache without creating views; only its binding
            // is refreshed below.
            if (viewList == null) {
                viewList = createViews(viewType);
                viewCache.put(viewType, viewList);
            }
            LogUtil2.error("HeaderVM loadHead() for viewList = ", viewList);
            if (viewList != null) {
                for (int j = 0; j < viewList.size(); j++) {
                    final View view = viewList.get(j);
                    // Every view is bound with position 0 and the current page data. Views with no
                    // matching branch in bindView are left as they were.
                    bindView(0, view, result);
                    // Only the first baby figure view counts, and its position is its index in the
                    // returned list plus two. E.g. with only its divider before it, the size is 1
                    // and the position is 3.
                    if (headerPosition == -1 && view instanceof BabyFigureItem) {
                        headerPosition = result1.size() + 2;
                    }
                    ((MutableSortable) view).setSourceSort(viewType + j);
                    result1.add(view);
                }
            }
        }
        return result1;
    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    private List<View> createViews(int viewType) {
        switch (viewType) {
            case 285212672:
                return createHeaderCard();
            case 318767104:
                return createTitleAndBlock();
            case 301989888:
                return createBannerHeader();
            case 335544320:
                return createSubscribeHeader();
            case 352321536:
                return createTitleAndChannel();
            default:
                return null;
        }
    }

    /**
     * Banner, navigation and knowledge views get fresh data wrappers, while the baby figure view
     * only refreshes its profile. Dividers and the search item are not touched.
     */
    private void bindView(int position, View view, HomeResponse.HomeData homeData) {
        if (view instanceof BannerItemView) {
            ((BannerItemView) view).bind(position, new BannerEntity(homeData.getBannerList()));
        } else if (view instanceof NavigationItemView) {
            ((NavigationItemView) view).bind(position, new DynamicItemList(homeData.getNavigationList()));
        } else if (view instanceof BabyFigureItem) {
            ((BabyFigureItem) view).refreshProfile();
        } else if (view instanceof KnowledgeCardView) {
            ((KnowledgeCardView) view).bind(position, homeData.getKnowledgeCard());
        }
    }

    private List<View> createHeaderCard() {
        final List<View> result = new ArrayList<>();
        final SearchItemView item = new SearchItemView(getContext());
        matchParentWidth(item);
        item.bindClickListener(clickListener, 0);
        result.add(item);
        return result;
    }

    /**
     * @return view的context。
     */
    private Context getContext() {
        return context;
    }

    private List<View> createTitleAndBlock() {
        final List<View> result = new ArrayList<>();
        // The divider is bound once here with an empty spacer and never rebound, since bindView
        // has no branch for it.
        final DividerItemView dividerItemView = new DividerItemView(getContext());
        dividerItemView.bind(0, new SpaceItem());
        result.add(dividerItemView);
        final BabyFigureItem item = new BabyFigureItem(getContext());
        matchParentWidth(item);
        item.bindClickListener(clickListener, 0);
        result.add(item);
        return result;
    }

    private List<View> createTitleAndChannel() {
        final List<View> result = new ArrayList<>();
        final DividerItemView dividerItemView = new DividerItemView(getContext());
        dividerItemView.bind(0, new SpaceItem());
        result.add(dividerItemView);
        final KnowledgeCardView knowledgeCardView = obtainTagView(getContext());
        matchParentWidth(knowledgeCardView);
        knowledgeCardView.bindClickListener(clickListener, 0);
        result.add(knowledgeCardView);
        return result;
    }

    /**
     * A non-null placeholder from the provider is used instead of a new card. It is cast, so the
     * provider has to return a KnowledgeCardView.
     */
    public static KnowledgeCardView obtainTagView(Context context) {
        final View providerView = ProviderFactory.getProvider().createPlaceholderView(context);
        if (providerView != null) return (KnowledgeCardView) providerView;
        return new KnowledgeCardView(context);
    }

    private List<View> createBannerHeader() {
        final List<View> result = new ArrayList<>();
        final BannerItemView bannerItemView = new BannerItemView(getContext());
        // bannerColor is applied only when the view is created, so a cached banner view keeps the
        // colour it was built with.
        bannerItemView.setBannerBgColor(bannerColor);
        matchParentWidth(bannerItemView);
        bannerItemView.bindClickListener(clickListener, 0);
        bannerItemView.bindChoiceListener(bannerListener, 0);
        result.add(bannerItemView);
        return result;
    }

    public static void matchParentWidth(View view) {
        // The width fills the parent and the height wraps the content, using LinearLayout layout
        // params.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private List<View> createSubscribeHeader() {
        final List<View> result = new ArrayList<>();
        final DividerItemView dividerItemView = new DividerItemView(getContext());
        dividerItemView.bind(0, new SpaceItem());
        result.add(dividerItemView);
        final NavigationItemView navigationItemView = new NavigationItemView(getContext());
        matchParentWidth(navigationItemView);
        navigationItemView.bindClickListener(clickListener, 0);
        result.add(navigationItemView);
        return result;
    }

    /**
     * Takes effect on the next loadHead call.
     */
    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    /**
     * Read only in loadHead, where together with option 2 it decides whether the search item is
     * shown, so it also applies from the next call.
     */
    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }
}
