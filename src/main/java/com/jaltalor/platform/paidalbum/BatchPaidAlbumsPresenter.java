/*
 * Loads details for a set of album ids in one request and hands the album list, or an error text,
 * to PaidAlbumsCallback on the main thread.
 */
package com.jaltalor.platform.paidalbum;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.catalog.paid.PaidAlbumsResult;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class BatchPaidAlbumsPresenter {

    private final SubscriptionEnable subscriptions;
    private PaidAlbumsCallback view;
    public BatchPaidAlbumsPresenter(SubscriptionEnable subscriptions, PaidAlbumsCallback callback) {
        this.view = callback;
        this.subscriptions = subscriptions;
    }

    /**
     * albumIds is sent unchanged as one string, so any joining of several ids is done by the
     * caller.
     */
    public void loadPaidAlbums(String albumIds) {
        Subscription subscription = HttpServices.getOpenPayApi().openPayBatchGetPaidAlbums(albumIds)
                .subscribeOnMainUI(new CommonObserver<PaidAlbumsResult>() {
                    @Override
                    public void onNext(PaidAlbumsResult result) {
                        if (!result.isSuccess()) {
                            view.onFailure(result.getMsg());
                            return;
                        }
                        view.onSuccess(result.getResult().getJson());
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.onFailure(errorMsg);
                    }
                });
        // The subscription is handed to the owner's SubscriptionEnable so it can be cancelled with
        // the owner's other requests.
        subscriptions.addSubscription(subscription);
    }

}
