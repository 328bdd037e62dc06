/*
 * Checks the last visible position only when scrolling comes to rest, then calls onLoadNextPage,
 * which does nothing unless a subclass overrides it.
 */
package com.lannezo.robot.app.utils.recyleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/** Calls onLoadNextPage when the list comes to rest with its last item in view. */
public class LoadNextPageListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // An empty list, or one with no layout manager, never asks for a next page.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || manager == null || manager.getItemCount() == 0) return;
        int last = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch; any other
        // manager leaves last at -1 and never triggers.
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        // Example: with 10 items, having item 9 in view triggers; when a footer row is counted,
        // the footer coming into view is enough.
        if (last >= manager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
