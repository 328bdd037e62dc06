/*
 * Pages through the tracks of one album, 20 per request, in ascending or descending order. Each
 * load first gets a token, fetching one from DeviceAuthenticator when none is given, then requests
 * the current page. Results go to TrackListCallback as first, next and last-page events. When a
 * TrackPageListener is set, they go to that listener as the raw page instead. Page number, order
 * and total count persist between calls, and order and count are also exposed through
 * PlayerStatus.
 */
package com.jaltalor.platform.paidalbum;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidAlbumTracksResult;
import com.jaltalor.platform.http.helper.DeviceAuthenticator;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.NotLoginException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class TrackPagePresenter implements PlayerStatus {

    /**
     * 1-based page number for the next request; setDescending resets it and loadNextPage advances
     * it.
     */
    private int page = 1;
    /**
     * Cleared when each load starts and set again from the last successful view-path response; the
     * listener path leaves it false.
     */
    private boolean hasMore = false;
    private boolean descending = false;
    private String albumId;
    private TrackListCallback view;
    private final SubscriptionEnable subscriptions;
    /**
     * Total tracks reported by the last successful view-path response; listener-path responses do
     * not update it.
     */
    private int totalCount;

    public TrackPagePresenter(SubscriptionEnable subscriptions, TrackListCallback view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public TrackPagePresenter setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    /**
     * Answers PlayerStatus with the descending flag as it stands.
     */
    @Override
    public boolean isPlaying() {
        return descending;
    }

    @Override
    public int getPosition() {
        return totalCount;
    }

    /**
     * Switching order starts again at page 1, since a page number from the other order would point
     * at different tracks.
     */
    public void setDescending(boolean descending) {
        this.descending = descending;
        this.page = 1;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Passing null makes loadPage fetch a fresh token from DeviceAuthenticator before the request.
     */
    public void refresh() {
        loadPage((XmlyToken) null);
    }

    public void loadPage(XmlyToken token) {
        hasMore = false;
        if (token == null) {
            DeviceAuthenticator inst = DeviceAuthenticator.getInstance();
            inst.fetchAccessToken(subscriptions, new DeviceAuthenticator.TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    requestTracks(token);
                }

                @Override
                public void onError(final Exception e) {
                    // Token failures follow the same routing as responses: the listener gets a
                    // NotLoginException wrapping the cause, otherwise the view gets onError with
                    // no message.
                    if (pageListener != null) {
                        pageListener.onError(new NotLoginException("", e));
                    } else {
                        view.onError(null);
                    }
                }
            });
        } else {
            requestTracks(token.getToken());
        }
    }

    /**
     * The observer that handles the response is chosen when the request is made, so setting a
     * listener afterwards does not redirect a request already in flight.
     */
    private void requestTracks(String token) {
        // A page listener receives the raw track page instead of the view
        Subscription subscription = HttpServices.getOpenPayApi()
                .albumsIdTracks(albumId, descending ? "desc" : "asc", false, page, 20, token)
                .subscribeOnMainUI(pageListener != null ? createTrackObserver() : new CommonObserver<PaidAlbumTracksResult>() {
                    @Override
                    public void onNext(PaidAlbumTracksResult result) {
                        if (!result.isSuccess()) {
                            view.onError(result.getMessage());
                            return;
                        }
                        view.onLoadStart();
                        PaidAlbumTracksResult.PaidTracksPage body = result.getResult().getJson();
                        totalCount = body.getTotalCount();
                        if (body.getCurrentPage() == 1) {
                            view.onFirstPage(body.getPaidTracks());
                        } else {
                            view.onNextPage(body.getPaidTracks());
                        }
                        // Uses >= so paging also ends when the reported currentPage is past
                        // totalPage; for page 3 of 3 it calls onNextPage, then onLastPage, and
                        // leaves hasMore false.
                        if (body.getCurrentPage() >= body.getTotalPage()) {
                            view.onLastPage();
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.onError(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public Observer<PaidAlbumTracksResult> createTrackObserver() {
        return new CommonObserver<PaidAlbumTracksResult>() {
            @Override
            public void onNext(PaidAlbumTracksResult result) {
                if (!result.isSuccess()) {
                    pageListener.onError(new ServerException(result.getMessage()));
                    return;
                }
                PaidAlbumTracksResult.PaidTracksPage body = result.getResult().getJson();
                pageListener.onTrackPage(body);
            }

            @Override
            public void onError(String errorMsg) {
                pageListener.onError(new JaltalorException(errorMsg));
            }
        };
    }

    /**
     * Moves one page forward in the current order and loads it with a freshly fetched token.
     */
    public void loadNextPage() {
        page++;
        refresh();
    }

    /**
     * When non-null, replaces the view as the receiver of both results and errors for later
     * requests.
     */
    private TrackPageListener pageListener;

    public interface TrackPageListener {
        void onTrackPage(PaidAlbumTracksResult.PaidTracksPage page);

        void onError(Exception e);
    }

    public void setPageListener(TrackPageListener callback) {
        this.pageListener = callback;
    }
}
