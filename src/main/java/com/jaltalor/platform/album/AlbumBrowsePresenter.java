/*
 * Pages through albums for a category, sorted ascending or descending, and feeds them to an
 * AlbumBrowseView. Each loadAlbums call sends the category, the sort direction, the page, the app
 * key, the device id and the cached user token. It registers the subscription with the shared
 * SubscriptionEnable. An inline observer updates totalCount and hasMore, and it chooses between
 * showAlbums and appendAlbums by the response's current page. setDescending and loadNextPage
 * change the request state that the next loadAlbums call reads.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.xmlyres.AlbumDetail;
import com.jaltalor.platform.http.bean.xmlyres.AlbumDetailResponse;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class AlbumBrowsePresenter implements PlayerStatus {
    private final SubscriptionEnable subscriptions;
    private AlbumBrowseView view;
    private String categoryId;
    private boolean hasMore = false, descending = false;
    private int page = 1, totalCount;

    public AlbumBrowsePresenter(SubscriptionEnable subscriptions, AlbumBrowseView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public AlbumBrowsePresenter setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    @Override
    public boolean isPlaying() {
        return descending;
    }

    @Override
    public int getPosition() {
        return totalCount;
    }

    public void setView(AlbumBrowseView view) {
        this.view = view;
    }

    /**
     * Changing the direction restarts at page 1, so the next loadAlbums replaces the list instead
     * of appending a page from the old order.
     */
    public void setDescending(boolean descending) {
        this.descending = descending;
        page = 1;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * The sort flag is sent as the string "desc" or "asc". hasMore stays false until a response
     * sets it.
     */
    public void loadAlbums() {
        hasMore = false;
        Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi().albumsBrowse(categoryId, descending ? "desc" : "asc", page
                , PlatformConfig.getInstance(StoragePaths.getContext()).getAppKey()
                , DeviceInfo.getDeviceId(StoragePaths.getContext()), UserCache.getCachedTokenKey()).
                subscribeOnMainUI(
                        new Observer<AlbumDetailResponse>() {
                            // No work is done on completion; all results arrive through onNext and
                            // onError.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showError(null);
                            }

                            @Override
                            public void onNext(AlbumDetailResponse data) {
                                handleResponse(data);
                            }

                            public void handleResponse(AlbumDetailResponse data) {
                                if (!data.isSuccess()) {
                                    view.showError(data.getMessage());
                                    return;
                                }

                                view.hideLoading();
                                AlbumDetail detail = data.getResult().getJson();
                                totalCount = detail.getTotalCount();
                                // The null check looks at the tracks, but the whole AlbumDetail is
                                // passed on: page 1 replaces the shown albums, and any later page
                                // is appended.
                                if (detail.getCurrentPage() == 1) {
                                    if (detail.getTracks() != null)
                                        view.showAlbums(detail);
                                } else {
                                    if (detail.getTracks() != null)
                                        view.appendAlbums(detail);
                                }

                                // Paging ends only when the current page equals the total page
                                // count, for example 4 of 4.
                                if (detail.getCurrentPage() == detail.getTotalPage()) {
                                    view.showNoMore();
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                            }
                        });
        subscriptions.addSubscription(subscription);
    }

    /**
     * The page is advanced first, so loadAlbums requests the following page without checking
     * hasMore.
     */
    public void loadNextPage() {
        page++;
        loadAlbums();
    }
}
