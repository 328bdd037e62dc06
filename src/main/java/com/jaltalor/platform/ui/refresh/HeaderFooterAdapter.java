/*
 * Wraps another RecyclerView adapter and shows fixed header views before its items and fixed
 * footer views after them. Positions run headers [0, H), inner items [H, H+N) shifted down by H,
 * then footers [H+N, total). Headers and footers get negative view types that encode which view to
 * use, so onCreateViewHolder can hand back the right fixed view. Grid and staggered layouts give
 * those rows the full width, and the inner adapter's change events are re-sent with positions
 * moved past the headers.
 */
package com.jaltalor.platform.ui.refresh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looked up by key when creating holders and by index when computing types, so keys are read
     * as non-negative.
     */
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;
    /**
     * May be null, in which case only headers and footers are shown.
     */
    private RecyclerView.Adapter innerAdapter;

    public HeaderFooterAdapter(SparseArray<View> headerViews, SparseArray<View> footerViews, RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        this.headerViews = headerViews;
        this.footerViews = footerViews;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Headers and footers span every column; inner items take one column each, so an inner
        // adapter's own span sizes are replaced by this lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderPosition(position) || isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full span is set on each header or footer view
        // as it is attached.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition()))) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Whether the position is header.
     *
     * @param position position
     * @return isHeader
     */
    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headerViews.size();
    }

    /**
     * Whether the position is footer.
     *
     * @param position position
     * @return isFooter
     */
    public boolean isFooterPosition(int position) {
        // The last footers.size() positions are footers; with 7 items and 2 footers, positions 5
        // and 6 match.
        return position < getItemCount() && position >= (getItemCount() - footerViews.size());
    }

    private class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Get the header count.
     *
     * @return the header count
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * Get the footer count.
     *
     * @return the footer count
     */
    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // -5: first header, -16384 - key: other headers, -1024 - index: footers
        if (viewType == -5) {
            return new FixedViewHolder(headerViews.get(0));
        }
        // Any type at or below -1024, and -5, is taken as a fixed view here, so inner adapter
        // types in those ranges would not reach the inner adapter. Example: header key 1 gives
        // type -16385 and maps back to key 1.
        if (viewType <= -16384) {
            // The type names the header's key, so a holder made again takes the same header view.
            return new FixedViewHolder(headerViews.get(-16384 - viewType));
        } else if (viewType <= -1024) {
            // The type names the footer's index, so each footer holder takes its own footer view.
            return new FixedViewHolder(footerViews.valueAt(-1024 - viewType));
        }
        // All remaining types belong to the inner adapter, which creates its own holders.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views are fixed and need no binding; footers fall past the inner count below and
        // are skipped too.
        if (isHeaderPosition(position))
            return;

        position -= getHeaderCount();
        if (innerAdapter != null && position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Sum of headers, footers and inner items; without an inner adapter only the fixed views
        // count.
        return innerAdapter != null ? getHeaderCount() + getFooterCount() + innerAdapter.getItemCount() : getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The first header (position 0) gets its own type so its view is always bound to its own holder.
        if (isFirstPosition(position) && isHeaderPosition(position)) {
            return -5;
        }
        // Header types come from the header's key: key 2 gives -16386.
        if (isHeaderPosition(position)) {
            return -16384 - headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Footer type is its index among footers: with 2 headers, 3 items and 2 footers the
            // total is 7, so position 5 gives index 0 (-1024) and position 6 gives index 1
            // (-1025).
            return -1024 - (footerViews.size() - (getItemCount() - position));
        }
        position -= getHeaderCount();
        if (innerAdapter != null && position < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(position);
        }
        // Reached only when position is past the inner items without being a footer, which the
        // ranges above leave no room for.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Headers and footers return -1, the RecyclerView value for no stable ID; inner IDs are
        // passed through unchanged.
        if (innerAdapter != null && position >= getHeaderCount()) {
            int pos = position - getHeaderCount();
            if (pos < innerAdapter.getItemCount()) {
                return innerAdapter.getItemId(pos);
            }
        }
        return -1L;
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers watch this adapter; the inner adapter's changes reach them through
        // innerObserver, shifted past the headers, while any observer is left.
        super.unregisterAdapterDataObserver(observer);
        // Detaches from the inner adapter once the last observer has left.
        if (innerAdapter != null && !hasObservers()) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // hasObservers is checked before super registers the new observer, so only the first
        // registration attaches innerObserver and it is attached once.
        if (innerAdapter != null && !hasObservers()) {
            innerAdapter.registerAdapterDataObserver(innerObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    /**
     * Turns inner positions into outer ones by adding the header count; footers follow
     * automatically since they are counted from the end.
     */
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Each index is shifted by the header count the same way as the other range events.
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    /**
     * Used with isHeaderPosition to give position 0 its own type when there is at least one
     * header.
     */
    public boolean isFirstPosition(int position) {
        return position == 0;
    }
}
