/*
 * Pages through paid albums for one tag, 20 per request, and drives PagedAlbumsCallback through
 * first-page, next-page and last-page events. The caller sets the tag, calls loadPage for the
 * first page, then nextPage for each further page. The page counter lives in the presenter and is
 * not reset anywhere in this class.
 */
package com.jaltalor.platform.paidalbum;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.paid.PaidAlbumResponse;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class PagedPaidAlbumsPresenter {

    /**
     * 1-based page number sent with the next request; only nextPage advances it.
     */
    private int page = 1;
    private final SubscriptionEnable subscriptions;
    private PagedAlbumsCallback callback;
    private String tag;

    public PagedPaidAlbumsPresenter(SubscriptionEnable subscriptions, PagedAlbumsCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setTag(String tag){
        this.tag = tag;
    }
    public void loadPage() {
        // The fixed 20 is the page size; tag is sent as last set by setTag.
        Subscription subscription = HttpServices.getOpenPayApi().openPayPaidAlbumsByTag(tag, page, 20)
                .subscribeOnMainUI(new CommonObserver<PaidAlbumResponse>() {
                    @Override
                    public void onNext(PaidAlbumResponse response) {
                        if (!response.isSuccess()) {
                            callback.onError(response.getMessage());
                            return;
                        }
                        // onPageLoaded fires on every successful response, before the album list
                        // is delivered.
                        callback.onPageLoaded();
                        PaidAlbumResponse.PaidAlbumBody body = response.getResult().getJson();
                        // First versus next is chosen by the page number the server reports, not
                        // by the local counter.
                        if (body.getCurrentPage() == 1) {
                            callback.onFirstPage(body.getPaidAlbums());
                        } else {
                            callback.onNextPage(body.getPaidAlbums());
                        }
                        // With totalPage 3, the third response calls onNextPage and then
                        // onLastPage; a single-page result calls onFirstPage then onLastPage.
                        if (body.getCurrentPage() == body.getTotalPage()) {
                            callback.onLastPage();
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void nextPage() {
        ++page;
        loadPage();
    }

    public interface PagedAlbumsCallback {
        void onError(String errorMsg);
        void onPageLoaded();
        void onFirstPage(List<Album> albums);
        void onLastPage();
        void onNextPage(List<Album> albums);
    }

}
