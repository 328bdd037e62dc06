/*
 * Pages through the albums of one category for a CategoryAlbumsView. The setters choose the
 * category, filter and sort order, and each one sends the next load back to page 1. loadAlbums
 * requests currentPage. Its response handler records the next page and the page count, builds
 * items, and tells the view whether to replace or append them. loadNextPage advances currentPage
 * from that recorded state, and the items of every page share one running sort offset.
 */
package com.jaltalor.platform.dynamicpage;

import android.text.TextUtils;

import com.jaltalor.platform.dynpage.adapter.ChannelAdapter;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.ui.item.card.AlbumListItem;
import com.jaltalor.platform.dynpage.model.data.TitleDataItem;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.api.catalog.AlbumListResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAlbumsPresenter {

    private final SubscriptionEnable subscriptions;
    private final Channel channel;
    private CategoryAlbumsView view;
    /**
     * currentPage is the page requested next. nextPage and totalPages come from the last response
     * and both start at 1, so before any response loadNextPage just reloads page 1.
     */
    private int currentPage = 1;
    private int nextPage = 1;
    private int totalPages = 1;
    private String categoryId;
    private String filter;
    private int sortType = 1;
    private int pageSize = 15;
    /**
     * Count of items delivered since the last first page, passed to assignSort as the offset of
     * the next batch.
     */
    private int itemOffset = 0;

    public CategoryAlbumsPresenter(SubscriptionEnable subscriptions, Channel channel, CategoryAlbumsView view) {
        this.subscriptions = subscriptions;
        this.channel = channel;
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        this.currentPage = 1;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        this.currentPage = 1;
    }

    public void setSortType(int sortType) {
        // Values other than 1, 2 and 3 are ignored and leave both the sort type and the page
        // unchanged.
        if (sortType == 1 || sortType == 2 || sortType == 3) {
            this.sortType = sortType;
            this.currentPage = 1;
        }
    }

    public void loadAlbums() {
        // Without a category no request is made, and the failure is reported with the toast flag
        // off.
        if (TextUtils.isEmpty(categoryId)) {
            view.onLoadFailed("categoryId is NULL.", false);
            return;
        }
        final Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi().v2AlbumsList(categoryId, filter, sortType, currentPage, pageSize).subscribeOnMainUI(new CommonObserver() {
            @Override
            public void onNext(Object o) {
                handleAlbums((AlbumListResult) o);
            }

            @Override
            public void onError(String s) {
                // The second argument is true only for a failure on a later page, e.g. while
                // loading page 2.
                view.onLoadFailed(s, currentPage != 1);
            }

            public void handleAlbums(AlbumListResult response) {
                if (!response.isSuccess()) {
                    view.onLoadFailed(response.getMsg(), currentPage != 1);
                    return;
                }
                final AlbumListResult.AlbumPage pageResult = response.getResult().getJson();
                nextPage = pageResult.getCurrentPage() + 1;
                totalPages = pageResult.getTotalPage();
                // Page 1 resets the offset and replaces the view's items, with an optional channel
                // title after the spacer. Example: a spacer, a title and 15 albums give 17 items,
                // so itemOffset becomes 17 and page 2's albums are passed with offset 17.
                if (pageResult.getCurrentPage() == 1) {
                    itemOffset = 0;
                    final List<BaseItem> items = new ArrayList<>();
                    items.add(new SpaceItem(20));
                    if (!TextUtils.isEmpty(channel.getLinkAlbumCategoryTitle())) {
                        items.add(new TitleDataItem(channel.getLinkAlbumCategoryTitle()));
                    }
                    items.addAll(toAlbumItems(pageResult.getAlbums()));
                    ChannelAdapter.assignSort(items, 1342177280, itemOffset);
                    itemOffset += items.size();
                    view.onItemsLoaded(items, false);
                } else {
                    final List<BaseItem> items = new ArrayList<>();
                    items.addAll(toAlbumItems(pageResult.getAlbums()));
                    ChannelAdapter.assignSort(items, 1342177280, itemOffset);
                    itemOffset += items.size();
                    view.onItemsLoaded(items, true);
                }
                // The end is signalled after the items are delivered, when the response's page
                // equals its page count.
                if (pageResult.getCurrentPage() == pageResult.getTotalPage()) {
                    view.onNoMore();
                }
            }
        });
        subscriptions.addSubscription(subscription);
    }

    public void loadNextPage() {
        // Example: after the response for page 3 of 3, nextPage is 4, so onNoMore fires again and
        // no request is sent.
        if (nextPage > totalPages) {
            view.onNoMore();
            return;
        }
        currentPage = nextPage;
        loadAlbums();
    }

    private List<BaseItem> toAlbumItems(List<Album> albums) {
        // When DensityUtils.isEmpty reports the list empty, an immutable empty list is returned;
        // otherwise each album becomes one AlbumListItem.
        if (DensityUtils.isEmpty(albums)) {
            return Collections.emptyList();
        } else {
            final List<BaseItem> result = new ArrayList<>();
            for (Album album : albums) {
                result.add(AlbumListItem.fromAlbum(album));
            }
            return result;
        }
    }

    public interface CategoryAlbumsView {
        void onItemsLoaded(List<BaseItem> items, boolean append);

        void onLoadFailed(String msg, boolean toast);

        void onNoMore();
    }
}
