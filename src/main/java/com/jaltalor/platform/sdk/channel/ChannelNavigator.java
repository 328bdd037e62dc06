/*
 * Defines how a channel becomes a fragment and how pages and albums are opened from an Activity.
 * The holder's public static instance starts as DefaultChannelNavigator and can be reassigned.
 * ChannelListRequest's pages read it each time they build a fragment.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.AlbumCore;

/**
 * 频道栏目Fragment创建者
 * PackageName: com.jaltalor.platform.sdk.channel
 */
public interface ChannelNavigator {
    class ChannelNavigatorHolder {
        public static ChannelNavigator instance = new DefaultChannelNavigator();
    }

    Fragment createFragment(Channel data, boolean isMainPage, int position);

    void openPage(Activity activity, String name);

    void openAlbum(Activity activity, AlbumCore albumCore);
}
