/*
 * Holds one page's counts as a loader reported them, together with the action that fetches the
 * following page. No method changes the values after construction. loadNextPage runs that action,
 * or does nothing when it is null.
 */
package com.jaltalor.platform.sdk.album;

import com.jaltalor.platform.sdk.XmlyPage;

public final class SimplePage implements XmlyPage {
    private int totalCount, totalPage, currentPage;
    private Runnable nextPageAction;

    public SimplePage(int totalCount, int totalPage, int currentPage, Runnable nextPageAction) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.nextPageAction = nextPageAction;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void loadNextPage() {
        // A null action is accepted, and calling loadNextPage then simply returns.
        if (null == nextPageAction) return;
        nextPageAction.run();
    }
}
