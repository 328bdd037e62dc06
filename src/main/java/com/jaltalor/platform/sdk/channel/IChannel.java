/*
 * Holds the contracts used by ChannelListRequest. ChannelPage supplies a tab's title and fragment.
 * ChannelListCallback receives the selected page separately from the rest, and its two flags tell
 * cached, fresh and cache-equal results apart.
 */
package com.jaltalor.platform.sdk.channel;

import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

/**
 * 频道栏目接口
 * PackageName: com.jaltalor.platform.sdk.channel
 */
public interface IChannel {

    @Keep
    interface ChannelPage {
        Fragment getFragment();

        String getTitle();
    }

    @Keep
    interface ChannelListCallback {
        void onSuccess(ChannelPage selectedPage, ChannelPage[] pages, boolean isCacheData, boolean isEqualCacheData);

        void onFailure(Exception e);
    }
}
