/*
 * Holds the items of a channel page in one list and maps each item to a row view by its type.
 * Sections are appended through setData in any order; refreshSections then sorts the whole list by
 * source sort. The assignSort helpers number a section's items so each section gets its own range.
 * Binding passes each item and the shared click listener to views that implement Bindable or
 * ClickableItem.
 */
package com.jaltalor.platform.dynpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.dynpage.recommend.RecommendColumnOneItem;
import com.jaltalor.platform.dynpage.recommend.RecommendColumnTwoItem;
import com.jaltalor.platform.dynpage.view.CardItemView;
import com.jaltalor.platform.dynpage.view.DividerItemView;
import com.jaltalor.platform.dynpage.view.TitleItemView;
import com.jaltalor.platform.dynpage.view.TitleRecommendItemView;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.item.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of a channel page. Its presenters each add their section (cards, recommendations,
 * category albums ...); an item's source sort (group in the top 4 bits, then its place) orders
 * the sections, and refreshSections puts the rows in that order. A row's view follows its type.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Only grows: setData appends and nothing in this class clears it. getData hands out the live
     * list.
     */
    private final List<BaseItem> data = new ArrayList<>();
    /**
     * One pool that a caller can share with nested lists, so their row views are reused across
     * rows.
     */
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    private ClickableItem.ClickListener clickListener;

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Gives the items the source sort base, base + 1, ... (after offset).
     */
    public static void assignSort(List<? extends BaseItem> items, int base, int offset) {
        // For example, base 0x30000000 with offset 2 gives three items 0x30000002, 0x30000003 and
        // 0x30000004.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSort(base + offset + i);
        }
    }

    /**
     * Same as the three-argument form with offset 0.
     */
    public static void assignSort(List<? extends BaseItem> items, int base) {
        assignSort(items, base, 0);
    }

    /**
     * Does the same as assignSort(items, base).
     */
    public static void applySort(List<? extends BaseItem> items, int base) {
        assignSort(items, base, 0);
    }

    public void setClickListener(ClickableItem.ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Adds a section's items; refreshSections then orders them among the others.
     */
    public void setData(List<? extends BaseItem> items) {
        // A null list is ignored. Items added twice appear twice.
        if (items != null) data.addAll(items);
    }

    public ClickableItem.ClickListener getClickListener() {
        return clickListener;
    }

    public List<BaseItem> getData() {
        return data;
    }

    public void refreshSections() {
        // Collections.sort is stable, so items with equal source sorts keep the order they were
        // added in. Nothing is notified here, so the caller must notify the adapter before the new
        // order shows.
        Collections.sort(data, new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem a, BaseItem b) {
                return Integer.compare(a.getSourceSort(), b.getSourceSort());
            }
        });
    }

    public RecyclerView.RecycledViewPool getViewPool() {
        return viewPool;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is the view type, so it decides which view onCreateViewHolder builds.
        return data.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1538:
                view = new DividerItemView(context);
                break;
            case 1537:
                view = new TitleItemView(context);
                break;
            case 1539:
                view = new TitleRecommendItemView(context);
                break;
            case 1793:
                view = new RecommendColumnTwoItem(context);
                break;
            case 1794:
                view = new RecommendColumnOneItem(context);
                break;
            // Any type not listed above gets a CardItemView.
            default:
                view = new CardItemView(context);
                break;
        }
        // Views built in code may lack RecyclerView params; this gives them full width and their
        // own height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Only Bindable views get the item; the cast assumes the view accepts BaseItem.
        if (view instanceof Bindable) {
            ((Bindable<BaseItem>) view).bind(position, data.get(position));
        }
        // The listener is bound again on every bind, with the current position.
        if (view instanceof ClickableItem) {
            ((ClickableItem) view).bindClickListener(clickListener, position);
        }
    }
}
