/*
 * Wraps another adapter and lays out the rows as headers, then the wrapped items, then footers,
 * shifting every position by the header count before it reaches the wrapped adapter. Each header
 * or footer view gets its own view type the first time getItemViewType asks for it, and
 * onCreateViewHolder uses that type to find the view again and wrap it in a bare holder. An
 * observer registered on the wrapped adapter re-sends its change notices shifted by the header
 * count, so the wrapped adapter keeps notifying in its own positions.
 */
package com.lannezo.robot.app.utils.recyleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps a list's adapter and shows header views before its items and footer views after them.
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter wrapped;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Remembers the view type given to each header or footer view; weak keys let entries drop out
     * once a view is no longer held elsewhere.
     */
    private final Map<View, Integer> viewTypes = new WeakHashMap<>();
    /**
     * Types are handed out counting up from Integer.MIN_VALUE, one per distinct view, shared by
     * headers and footers.
     */
    private int nextViewType = TYPE_HEADER;

    private int typeOf(View view) {
        Integer type = viewTypes.get(view);
        if (type == null) {
            type = nextViewType++;
            viewTypes.put(view, type);
        }
        return type;
    }

    private View viewFor(List<View> views, int viewType) {
        for (View view : views) {
            // Matches on the type stored for each view, so a view that getItemViewType never
            // reached has no entry and never matches.
            if (Integer.valueOf(viewType).equals(viewTypes.get(view))) return view;
        }
        return null;
    }

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, a change at wrapped position 0 is reported at position 2.
            notifyItemRangeChanged(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full refresh instead of being shifted.
            notifyDataSetChanged();
        }
    };

    public FooterAdapter(RecyclerView.Adapter adapter) {
        this.wrapped = adapter;
        // Once registered, every change that the wrapped adapter notifies is re-sent from this
        // adapter.
        adapter.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    public void addHeader(View view) {
        headers.add(view);
        // Adding or removing a view refreshes everything, because every later position shifts.
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeader(View view) {
        if (headers.remove(view)) notifyDataSetChanged();
    }

    public void removeFooter(View view) {
        if (footers.remove(view)) notifyDataSetChanged();
    }

    /** Removes the view from the footers (a page's load footer); headers stay; null or an unknown view changes nothing. */
    public void removeView(View view) {
        if (view == null) return;
        removeFooter(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public List<View> getHeaderViews() {
        // Returns a copy, so a caller that changes the list leaves the headers as they are.
        return new ArrayList<>(headers);
    }

    /** The first header, or null. */
    public View getHeaderView() {
        return headers.isEmpty() ? null : headers.get(0);
    }

    /** The first footer, or null. */
    public View getFooterView() {
        return footers.isEmpty() ? null : footers.get(0);
    }

    public View getFooter() {
        return getFooterView();
    }

    public boolean isHeader(int position) {
        return position < headers.size();
    }

    public boolean isFooter(int position) {
        // Every position at or after the end of the wrapped items counts as a footer; with 2
        // headers and 5 items, footers start at position 7.
        return position >= headers.size() + wrapped.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return typeOf(headers.get(position));
        // Example: 2 headers, 5 items and 1 footer give 8 rows; position 7 is footer 7-2-5=0, and
        // position 3 is wrapped item 1.
        if (isFooter(position)) return typeOf(footers.get(position - headers.size() - wrapped.getItemCount()));
        return wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = viewFor(headers, viewType);
        if (header != null) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        View footer = viewFor(footers, viewType);
        if (footer != null) {
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        // Any type found among neither headers nor footers belongs to the wrapped adapter.
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given, so they are never bound.
        if (isHeader(position) || isFooter(position)) return;
        wrapped.onBindViewHolder(holder, position - headers.size());
    }
}
