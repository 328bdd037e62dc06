/*
 * Loads the channel list and hands it to a ChannelListCallback as one selected page plus an array
 * of the other pages. fetchChannels builds a ChannelListPresenter that shares the subscription
 * field. It delivers any cached list first, then starts loadChannelList, whose view callbacks
 * report one of three outcomes: failure, fresh data, or data equal to the cache. cancel clears the
 * shared subscription. buildPages wraps each Channel in a ChannelPageItem, whose fragment comes
 * from the ChannelNavigator held in ChannelNavigatorHolder.
 */
package com.jaltalor.platform.sdk.channel;

import android.support.v4.app.Fragment;
import android.util.Pair;

import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.dynamicpage.ChannelListPresenter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表请求
 * PackageName: com.jaltalor.platform.sdk.channel
 */
public class ChannelListRequest implements XmlyRequest, IChannel {
    /**
     * Passed to every presenter built by fetchChannels and cleared by cancel, so cancel acts
     * through this one object.
     */
    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();

    public XmlyRequest fetchChannels(final ChannelListCallback callback) {
        ChannelListPresenter presenter = new ChannelListPresenter(subscription, StoragePaths.getDefault(), new ChannelListPresenter.ChannelListView() {
            @Override
            public void showErrorView(String title, boolean needLogin) {
                callback.onFailure(new JaltalorException(title));
            }

            @Override
            public void showSuccessView(ArrayList<Channel> dataList) {
                // When DensityUtils.isEmpty reports the list empty, the caller gets onFailure and
                // no pages.
                if (DensityUtils.isEmpty(dataList)) {
                    callback.onFailure(new JaltalorException("频道列表为空！"));
                    return;
                }
                Pair<ChannelPage, ChannelPage[]> pair = buildPages(dataList);
                // The flags false, false mean the data came from the network and is not marked as
                // equal to the cache.
                callback.onSuccess(pair.first, pair.second, false, false);
            }

            @Override
            public void showEqualCacheView(ArrayList<Channel> dataList) {
                Pair<ChannelPage, ChannelPage[]> pair = buildPages(dataList);
                // The flags false, true mean fresh data that the presenter found equal to what is
                // cached.
                callback.onSuccess(pair.first, pair.second, false, true);
            }
        });
        // The cache is read and delivered with flags true, true before the network load starts. A
        // callback can therefore get onSuccess once from the cache and again from the presenter.
        CacheChannels channels = presenter.getCachedChannels();
        if (channels != null) {
            // The cache holds the list as a JSON string, which is parsed into Channel objects
            // before building pages.
            Pair<ChannelPage, ChannelPage[]> pair = buildPages(GsonHelper.fromJsonArray(channels.channelList, Channel.class));
            callback.onSuccess(pair.first, pair.second, true, true);
        }
        presenter.loadChannelList();
        // Returning this lets the caller keep the request and call cancel on it later.
        return this;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }

    /**
     * Only the first channel whose isMain is true becomes the selected page. If none is main, the
     * first remaining page is taken instead. Each item keeps its original position as index.
     * Example: A, B(main), C, D(main) gives selected B (index 1), and pages A(0), C(2), D(3); D
     * gets selected false. An empty list gives a null selected page and an empty array.
     */
    public Pair<ChannelPage, ChannelPage[]> buildPages(List<Channel> dataList) {
        List<ChannelPage> pages = new ArrayList<>();
        boolean isFindMain = true;
        ChannelPage selectedPage = null;
        for (int i = 0; i < dataList.size(); i++) {
            Channel data = dataList.get(i);
            // selected is true only for the first main channel, because isFindMain becomes false
            // right after it is found.
            ChannelPageItem pageItem = new ChannelPageItem(data, data.isMain() && isFindMain, i);
            if (isFindMain && data.isMain()) {
                isFindMain = false;
                selectedPage = pageItem;
                continue;
            }
            pages.add(pageItem);
        }

        // In this fallback, the removed page keeps selected false, since its item was built as a
        // non-main page.
        if (null == selectedPage && pages.size() > 0) {
            selectedPage = pages.remove(0);
        }

        ChannelPage[] pageArr = new ChannelPage[pages.size()];
        return new Pair<>(selectedPage, pages.toArray(pageArr));
    }

    /**
     * Each getFragment call asks the navigator instance current at that moment for a new fragment.
     * Reassigning ChannelNavigatorHolder.instance therefore changes fragments built after the
     * reassignment.
     */
    private class ChannelPageItem implements ChannelPage {
        private final Channel channel;
        private final boolean selected;
        private final int index;

        public ChannelPageItem(Channel channel, boolean selected, int index) {
            this.channel = channel;
            this.selected = selected;
            this.index = index;
        }

        @Override
        public Fragment getFragment() {
            return ChannelNavigator.ChannelNavigatorHolder.instance.createFragment(channel, selected, index);
        }

        @Override
        public String getTitle() {
            return channel.getName();
        }
    }
}
