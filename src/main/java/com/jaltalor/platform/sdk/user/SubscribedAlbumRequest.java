/*
 * Loads the user's subscribed albums batch by batch. getSubscribedAlbums builds the presenter once
 * and then asks it for the list. Each delivered batch, first or additional, is converted to SDK
 * albums and passed to the caller with an XmlyPage. That page's loadNextPage asks the same
 * presenter for more. currentPage counts delivered batches and is shared by every page object.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.subscribe.SubscribePresenter;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.album.AlbumDetailRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public final class SubscribedAlbumRequest implements XmlyRequest, SubscribedAlbum {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    /**
     * Built on the first call only, so its failure listener keeps the callback from that call.
     */
    private SubscribePresenter subscribedAlbumLoader;

    /**
     * Starts at 0 and rises by one per delivered batch. It is never reset, even when
     * getSubscribedAlbums runs again.
     */
    private int currentPage = 0;

    public XmlyRequest getSubscribedAlbums(final SubscribedAlbumCallback callback) {
        if (subscribedAlbumLoader == null) {
            subscribedAlbumLoader = new SubscribePresenter(subscriptions, new com.jaltalor.platform.subscribe.SubscribeCallback() {
                @Override
                public void onSubscribeSuccess(boolean isSubscribe, Object id) {
                    // ignore
                }

                @Override
                public void onHasSubscribe() {
                    // ignore
                }

                @Override
                public void onSubscribeFailure(String msg) {
                    callback.onSubscribedAlbumFailure(new JaltalorException(msg));
                }

                @Override
                public void onSubscribeFailure(boolean isSubscribe, Object id) {
                    // ignore
                }
            });
        }
        subscribedAlbumLoader.loadSubscribeAlbums(new com.jaltalor.platform.subscribe.SubscribeCallback.AlbumListCallback() {
            @Override
            public void onGetSubscribe(List<Album> albums, final int totalCount) {
                ArrayList result = AlbumConverter.convertList(new AlbumDetailRequest.AlbumConverter(), albums);
                XmlyPage page = new XmlyPage() {
                    @Override
                    public int getTotalCount() {
                        return totalCount;
                    }

                    // For example, 45 albums give 45 / 20 = 2 full pages plus 1 for the 5 left
                    // over, so 3 pages. 40 albums give exactly 2 pages and 0 albums give 0.
                    @Override
                    public int getTotalPage() {
                        // 20 albums per page
                        return totalCount / 20 + ((totalCount % 20 > 0) ? 1 : 0);
                    }

                    // Reads the field live, so the first batch's page reports 1 after the
                    // increment below. An older page object reports the latest count, not the
                    // count from when it was made.
                    @Override
                    public int getCurrentPage() {
                        return currentPage;
                    }

                    @Override
                    public void loadNextPage() {
                        subscribedAlbumLoader.loadMore();
                    }
                };
                // Incremented before the callback, so the page handed over already counts this
                // batch.
                ++currentPage;
                callback.onSubscribedAlbumSuccess(result, page);
            }

            // Batches added by loadMore take the same path, so each one also advances currentPage.
            @Override
            public void onGetSubscribeAdd(List<Album> albums, int totalCount) {
                onGetSubscribe(albums, totalCount);
            }
        });
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
