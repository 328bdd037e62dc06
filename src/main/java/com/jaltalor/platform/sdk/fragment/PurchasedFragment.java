/*
 * Purchased-album list that can be embedded or shown as a full page. getInstance stores isFullPage
 * in the arguments. attachSwipe reads that value into the field, and initTitleView relies on it,
 * so attachSwipe must run first. When not full page, the swipe wrapper is skipped and the title
 * view is hidden. Tapping an album starts JumpProxyActivity with JumpProxy type 16 and the album
 * id as a string.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.holder.TitleXRecyclerListHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album.view.AlbumListFragment;

/**
 * 已购界面
 * PackageName: com.jaltalor.platform.sdk.fragment
 */

public final class PurchasedFragment extends AlbumListFragment {
    private boolean isFullPage;

    @Override
    protected View attachSwipe(View rootView) {
        // Missing arguments count as false, so a fragment not created through getInstance behaves
        // as embedded.
        isFullPage = null != getArguments() && getArguments().getBoolean("isFullPage");
        if (isFullPage)
            return super.attachSwipe(rootView);
        return rootView;
    }

    @Override
    protected void initTitleView() {
        // Reads the flag set in attachSwipe; if this ran earlier, the field would still be false
        // and the title would be hidden.
        if (isFullPage)
            super.initTitleView();
        else bindingView.titleView.setVisibility(View.GONE);
    }

    @Override
    protected void startFragment(Album data) {
        JumpProxy jumpProxy = new JumpProxy(16);
        // The numeric album id is turned into a string because JumpProxy.id is assigned a String.
        jumpProxy.id = String.valueOf(data.getId());
        jumpProxyActivity(jumpProxy);
    }

    /**
     * getActivity must be non-null here, so this only works while the fragment is attached.
     */
    void jumpProxyActivity(JumpProxy jumpProxy) {
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        getActivity().startActivity(intent);
    }

    public static PurchasedFragment getInstance(boolean isFullPage) {
        PurchasedFragment fragment = new PurchasedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }
}
