package com.jaltalor.platform.dynamicpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.dynpage.model.data.TitleDataItem;
import com.jaltalor.platform.dynpage.view.CopyrightItemView;
import com.jaltalor.platform.dynpage.view.DividerItemView;
import com.jaltalor.platform.dynpage.view.TitleItemView;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.view.AlbumTagView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelItemProvider {
    private final SubscriptionEnable subscriptions;
    private Context context;
    /**
     * Cache of created views per type key; entries survive flag changes, so hiding and re-showing
     * the header reuses the old views.
     */
    private Map<Integer, List<View>> viewsByType = new HashMap<>();
    private List<Integer> viewTypes = new ArrayList<>();
    /**
     * Read only by getViews, so setCategoryHeaderVisible takes effect on the next getViews call.
     */
    private boolean categoryHeaderVisible = false;
    private boolean footerVisible = true;
    private ClickableItem.ClickListener listener;
    private RecyclerView recyclerView;

    public ChannelItemProvider(SubscriptionEnable subscriptions, Context context, ClickableItem.ClickListener listener, RecyclerView recyclerView) {
        this.subscriptions = subscriptions;
        this.context = context;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    public void setCategoryHeaderVisible(boolean categoryHeaderVisible) {
        this.categoryHeaderVisible = categoryHeaderVisible;
    }

    public List<View> getViews() {
        // viewTypes is rebuilt on every call from the current flags rather than accumulated.
        viewTypes.clear();
        // view type keys: category header and copyright footer
        if (categoryHeaderVisible)
            viewTypes.add(1895825408);
        if (footerVisible)
            viewTypes.add(1912602624);

        List<View> views = new ArrayList<>();
        for (int viewType : viewTypes) {
            List<View> typedViews = viewsByType.get(viewType);
            // A type with no entry is created here; createViewsFor returns null for an unknown
            // key, which is stored and then skipped by the check below.
            if (typedViews == null) {
                typedViews = createViewsFor(viewType);
                viewsByType.put(viewType, typedViews);
            }
            if (typedViews != null)
                for (View view : typedViews) {
                    views.add(view);
                }
        }
        return views;
    }

    private List<View> createViewsFor(int viewType) {
        switch (viewType) {
            case 1895825408:
                return createCategoryViews();
            case 1912602624:
                return createFooterViews();
            default:
                return null;
        }
    }

    /**
     * Header block of three views, in order: a spacer of 20, a title item and the category tag
     * view.
     */
    private List<View> createCategoryViews() {
        List<View> addition = new ArrayList<View>();
        //空白行
        DividerItemView divider = new DividerItemView(getContext());
        divider.bind(0, new SpaceItem(20));
        addition.add(divider);
        //标题
        TitleItemView title = new TitleItemView(getContext());
        HeaderViewModel.matchParentWidth(title);
        title.bind(0, new TitleDataItem("分类"));
        addition.add(title);
        //分类标签导航
        AlbumTagView categoryTabView = new AlbumTagView(getContext(), subscriptions);
        HeaderViewModel.matchParentWidth(categoryTabView);
        // The tag view gets the shared click listener with position 0 and the RecyclerView given
        // to the constructor.
        categoryTabView.bindClickListener(listener, 0);
        categoryTabView.setRecyclerView(recyclerView);
        addition.add(categoryTabView);

        return addition;
    }

    private List<View> createFooterViews() {
        List<View> addition = new ArrayList<View>();
        CopyrightItemView footer = new CopyrightItemView(getContext());
        HeaderViewModel.matchParentWidth(footer);
        addition.add(footer);
        return addition;
    }

    private Context getContext() {
        return context;
    }
}
