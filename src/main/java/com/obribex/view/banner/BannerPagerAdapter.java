/*
 * Supplies banner pages for a pager and can present a finite list as an endless loop. Each virtual
 * position is mapped to a real page index by modulo. Views removed by destroyItem are parked in a
 * per-index queue of soft references, so instantiateItem can reuse them before asking the subclass
 * to build a new one. Every shown view gets the shared click listener and is tagged with its real
 * index, and that tag is what the listener reports.
 */
package com.obribex.view.banner;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.obribex.view.banner.pager.BasePagerAdapter;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;

public abstract class BannerPagerAdapter extends BasePagerAdapter {

    /**
     * Keyed by real index. The soft references let the garbage collector reclaim parked views
     * under memory pressure.
     */
    private SparseArray<Queue<SoftReference<View>>> recycledViews = new SparseArray<>();
    private boolean loop = true;
    private OnItemClickListener itemClickListener;

    /**
     * A single listener is shared by all pages. The position comes from the index tag set in
     * instantiateItem, and a click does nothing if no listener is set or the tag is absent.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                Object tag = v.getTag(BannerResources.IdResources.tag_position);
                if (tag instanceof Integer) {
                    itemClickListener.onItemClick(v, (Integer) tag);
                }
            }
        }
    };


    public BannerPagerAdapter(boolean loop) {
        this.loop = loop;
    }

    public boolean getLoop() {
        return loop;
    }

    // A looping banner reports a virtually endless number of pages
    @Override
    public final int getCount() {
        // For example, a looping adapter with 3 real pages reports Integer.MAX_VALUE, while a
        // looping adapter with 0 pages or a non-looping one reports the real count.
        return loop && getRealCount() > 0 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        // For example, virtual position 7 with 3 real pages maps to index 1, the queue that
        // destroyItem fills for that page.
        final int index = position % getRealCount();

        Queue<SoftReference<View>> itemQueue = recycledViews.get(index);
        if (itemQueue == null) {
            itemQueue = new LinkedList<>();
            recycledViews.put(index, itemQueue);
        }

        View itemView = null;

        // Reuse a cached view for this index if it has not been collected yet
        while (true) {
            // Cleared references are dropped until a live view turns up or the queue runs empty.
            SoftReference<View> reference = itemQueue.poll();
            if (reference != null) {
                itemView = reference.get();
                if (itemView != null)
                    break;
            } else {
                break;
            }
        }

        if (itemView == null) {
            itemView = createItemView(container, index);
        }

        container.addView(itemView);
        itemView.setOnClickListener(clickListener);
        // The tag is written every time because a reused view may still carry its old tag.
        itemView.setTag(BannerResources.IdResources.tag_position, index);

        return itemView;
    }

    protected abstract View createItemView(ViewGroup container, int index);

    /**
     * 得到真实的页面中数量
     *
     * @return 真实的页面数量
     */
    public abstract int getRealCount();

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View rawItemView = (View) object;
        rawItemView.clearAnimation();
        // Ending any pending view transition before removal lets the view detach fully, so it can
        // be added again when reused.
        container.endViewTransition(rawItemView);
        container.removeView(rawItemView);

        // Uses the same modulo mapping as instantiateItem, so the view is returned to the queue of
        // the index it was built for.
        final int index = position % getRealCount();

        // 存入回收的缓存队列中
        Queue<SoftReference<View>> itemQueue = recycledViews.get(index);
        if (itemQueue == null) {
            itemQueue = new LinkedList<>();
            recycledViews.put(index, itemQueue);
        }
        itemQueue.offer(new SoftReference<>(rawItemView));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is the item view itself.
        return view == object;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
