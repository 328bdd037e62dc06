/*
 * Subscribed-album list that can be embedded or shown as a full page. getInstance stores
 * isFullPage in the arguments, attachSwipe copies it into the field, and initTitleView then uses
 * it to keep or hide the title. Tapping an album starts JumpProxyActivity with JumpProxy type 1
 * and the album id.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.holder.SubscribedAlbumListHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment;

/**
 * 订阅界面
 * PackageName: com.jaltalor.platform.sdk.fragment
 */

public final class SubscribedFragment extends SubscribedAlbumListFragment {
    private boolean isFullPage;

    @Override
    protected View attachSwipe(View rootView) {
        // Missing arguments count as false, so the fragment defaults to embedded without swipe
        // wrapping.
        isFullPage = null != getArguments() && getArguments().getBoolean("isFullPage");
        if (isFullPage)
            return super.attachSwipe(rootView);
        return rootView;
    }

    @Override
    protected void initTitleView() {
        // Depends on the order attachSwipe then initTitleView, since only attachSwipe sets the
        // flag.
        if (isFullPage)
            super.initTitleView();
        else bindingView.titleView.setVisibility(View.GONE);
    }

    @Override
    protected void startFragment(Album data) {
        // Type 1 here, where PurchasedFragment uses 16; it matches the default type in
        // DefaultChannelNavigator.openAlbum.
        JumpProxy jumpProxy = new JumpProxy(1);
        jumpProxy.id = String.valueOf(data.getId());
        jumpProxyActivity(jumpProxy);
    }

    /**
     * getActivity must be non-null, so this only works while the fragment is attached.
     */
    void jumpProxyActivity(JumpProxy jumpProxy) {
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        getActivity().startActivity(intent);
    }

    public static SubscribedFragment getInstance(boolean isFullPage) {
        SubscribedFragment fragment = new SubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }
}
