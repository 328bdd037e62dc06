/*
 * Loads one album's track list a page at a time and delivers each result either to an
 * AlbumAudioListener or to the AlbumAudioView. loadAudios picks the route when it is called: if a
 * listener has been set, every response goes to the listener as a raw page. Otherwise the view
 * receives a header, replace-or-append list updates and an end-of-list signal. Both routes share
 * the page, totalCount and hasMore fields. Callers set the category id, the page and optionally
 * the listener before calling loadAudios or loadNextPage. Every request's subscription is
 * registered with the supplied SubscriptionEnable.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.response.album.AlbumDetailResponse;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumAudioPresenter implements PlayerStatus {
    private final SubscriptionEnable subscriptions;
    private AlbumAudioView view;
    private AlbumAudioListener listener;
    private String categoryId;
    private boolean hasMore = false, descending = false;
    /**
     * page is the 1-based page number sent with the next request; totalCount holds the track count
     * from the most recent successful response.
     */
    private int page = 1, totalCount;

    public AlbumAudioPresenter(SubscriptionEnable subscriptions, AlbumAudioView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public AlbumAudioPresenter setCategoryId(String categoryId) {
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

    public void setListener(AlbumAudioListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * hasMore is cleared before the request so it reads false until a response arrives. The
     * observer is chosen at call time, so setListener must run before this call for results to
     * reach the listener.
     */
    public void loadAudios() {
        hasMore = false;
        Subscription subscription = HttpServices.ServiceAccessors.getAlbumApi().getAlbumAudioList(categoryId, page)
                .subscribeOnMainUI(listener != null ? createAudioObserver() : createListObserver());
        subscriptions.addSubscription(subscription);
    }

    /**
     * Errors and unsuccessful responses go to the listener with their message. On success this
     * observer records totalCount and computes hasMore as pageNo < totalPage (page 2 of 3 gives
     * true, 3 of 3 gives false). It then hands over the whole page without merging.
     */
    public CommonObserver<AlbumDetailResponse> createAudioObserver() {
        return new CommonObserver<AlbumDetailResponse>() {
            @Override
            public void onError(String msg) {
                listener.showError(msg);
            }

            @Override
            public void onNext(AlbumDetailResponse data) {
                handleResponse(data);
            }

            public void handleResponse(AlbumDetailResponse data) {
                if (!data.isSuccess()) {
                    listener.showError(data.getMessage());
                    return;
                }

                AlbumDetailResponse.AlbumDetailContent detail = data.getResult().getContent();
                AlbumDetailResponse.AlbumInfo info = detail.getAlbum();
                // This local page is the response's TrackPage and shadows the page counter field.
                AlbumDetailResponse.TrackPage page = detail.getPage();

                totalCount = page.getCount();
                hasMore = page.getPageNo() < page.getTotalPage();

                listener.showAudioPage(info, page);
            }
        };
    }

    /**
     * Transport errors reach the view as showError(null), while unsuccessful responses carry the
     * server message. On success, loading is hidden before the list is updated.
     */
    public CommonObserver<AlbumDetailResponse> createListObserver() {
        return new CommonObserver<AlbumDetailResponse>() {
            @Override
            public void onError(String msg) {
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
                AlbumDetailResponse.AlbumDetailContent detail = data.getResult().getContent();
                AlbumDetailResponse.AlbumInfo info = detail.getAlbum();
                AlbumDetailResponse.TrackPage page = detail.getPage();

                totalCount = page.getCount();
                // Page 1 shows the header with totalCount and replaces the list, and later pages
                // are appended. A null track list skips only the list call, so on page 1 the
                // header is still shown.
                if (page.getPageNo() == 1) {
                    view.showAlbumHeader(info, totalCount);
                    if (page.getList() != null)
                        view.showAudios(page.getList());
                } else {
                    if (page.getList() != null)
                        view.appendAudios(page.getList());
                }

                // Only an exact match ends paging: pageNo 3 with totalPage 3 calls showNoMore and
                // clears hasMore, and any other pair sets hasMore to true.
                if (page.getPageNo() == page.getTotalPage()) {
                    view.showNoMore();
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            }
        };
    }

    /**
     * The counter is advanced before the request and hasMore is not consulted, so the caller
     * decides whether another page exists.
     */
    public void loadNextPage() {
        page++;
        loadAudios();
    }

    public interface AlbumAudioView {
        void showError(String msg);

        void showAlbumHeader(AlbumDetailResponse.AlbumInfo data, int totalCount);

        void showAudios(List<AlbumDetailResponse.TrackItem> list); // if listener != null, this method would not be called any more

        void appendAudios(List<AlbumDetailResponse.TrackItem> list);

        void hideLoading();

        void showNoMore();
    }

    public interface AlbumAudioListener {
        void showError(String msg);

        void showAudioPage(AlbumDetailResponse.AlbumInfo info, AlbumDetailResponse.TrackPage page);
    }
}
