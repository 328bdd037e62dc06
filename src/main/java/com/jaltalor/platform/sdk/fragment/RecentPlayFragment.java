/*
 * Recent-play list that can be embedded or shown as a full page, using the same isFullPage
 * argument as the other fragments here. attachSwipe reads the flag before initTitleView uses it.
 * When not full page, the swipe wrapper is skipped and the title view is hidden. Album clicks keep
 * the parent's behaviour.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.holder.RecentPlayHolder;

/**
 * 最近播放
 * PackageName: com.jaltalor.platform.sdk.fragment
 */

public final class RecentPlayFragment extends com.jaltalor.platform.ui.album2.RecentPlayFragment {
    private boolean isFullPage;

    @Override
    protected View attachSwipe(View rootView) {
        // Missing arguments count as false, so the fragment defaults to embedded.
        isFullPage = null != getArguments() && getArguments().getBoolean("isFullPage");
        if (isFullPage)
            return super.attachSwipe(rootView);
        return rootView;
    }

    @Override
    protected void initTitleView() {
        // Depends on attachSwipe having set isFullPage first.
        if (isFullPage)
            super.initTitleView();
        else bindingView.titleView.setVisibility(View.GONE);
    }

    public static RecentPlayFragment getInstance(boolean isFullPage) {
        RecentPlayFragment fragment = new RecentPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }
}
