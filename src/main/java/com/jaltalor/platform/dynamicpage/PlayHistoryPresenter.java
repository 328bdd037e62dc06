/*
 * Loads and deletes a user's play history through the billing API, using tokens from UserCache.
 * loadHistory sends one page of history to the given PlayHistoryView. A missing token, a request
 * error or an unsuccessful response becomes a failure callback instead. deleteHistory reports its
 * outcome through an upload callback. Both methods register their request subscription with the
 * shared SubscriptionEnable.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.extra.ExtraResponse;
import com.jaltalor.platform.http.bean.history.HistoryResponse;
import com.jaltalor.platform.http.helper.StatisticsUploadHelper;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Collections;
import java.util.List;

public class PlayHistoryPresenter {

    private final SubscriptionEnable subscriptions;

    public PlayHistoryPresenter(SubscriptionEnable subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * The view is passed in per call rather than stored; the observer captures it.
     */
    public void loadHistory(PlayHistoryView view, int pageNum) {
        final AccessToken accessToken = UserCache.getInstance().getAccessToken();
        // Without a token the failure view is shown with no message and no request is sent.
        if (accessToken == null) {
            view.showLoadFailedView(null);
            return;
        }
        final Subscription subscription = HttpServices.ServiceAccessors.getBillingApi().getPlayHistoryAlbumsByUid(accessToken.getAccessToken(), pageNum).subscribeOnMainUI(new CommonObserver() {
            @Override
            public void onNext(Object o) {
                handleHistory((HistoryResponse) o);
            }

            @Override
            public void onError(String s) {
                // Request errors show the failure view without a message, while an unsuccessful
                // response passes its own message.
                view.showLoadFailedView(null);
            }

            public void handleHistory(HistoryResponse response) {
                if (!response.isSuccess()) {
                    view.showLoadFailedView(response.getMsg());
                    return;
                }
                final HistoryResponse.HistoryPage page = response.getResult().getJson();
                // A missing page or item list is shown as an empty history rather than as a
                // failure.
                if (page == null || page.getItems() == null) {
                    view.showRecentPlayList(Collections.<HistoryResponse.HistoryItem>emptyList());
                    return;
                }
                final List<HistoryResponse.HistoryItem> items = page.getItems();
                view.showRecentPlayList(items);
            }
        });
        subscriptions.addSubscription(subscription);
    }

    public void deleteHistory(String trackId, final StatisticsUploadHelper.UploadCallback callback) {
        // Unlike loadHistory, this takes the token from getValidToken and sends the cached token
        // key alongside it.
        final String accessToken = UserCache.getValidToken();
        if (accessToken == null) {
            callback.onResult(true, "accessToken is Empty!");
            return;
        }
        // Besides the track id and tokens, the request carries the package name and device id read
        // through the stored context, plus a fixed 2.
        final Subscription subscription1 = HttpServices.ServiceAccessors.getBillingApi().playHistoryBatchDelete(trackId,
                UserCache.getCachedTokenKey(), accessToken,
                PlatformConfig.getInstance(StoragePaths.getContext()).getPackageName(),
                DeviceInfo.getDeviceId(StoragePaths.getContext()), 2).subscribeOnMainUI(new CommonObserver() {
            @Override
            public void onNext(Object o) {
                handleDeleteResult((ExtraResponse) o);
            }

            @Override
            public void onError(String error) {
                // Request errors give onResult with true and the error text. Unsuccessful
                // responses give onResult with false and a fixed message. Only success calls
                // onSuccess.
                callback.onResult(true, error);
            }

            public void handleDeleteResult(ExtraResponse response) {
                if (!response.isSuccess()) {
                    callback.onResult(false, "uploadPlayHistory LocalService Error!");
                } else {
                    callback.onSuccess();
                }
            }
        });
        subscriptions.addSubscription(subscription1);
    }

    public interface PlayHistoryView {
        void showLoadFailedView(String msg);

        void showRecentPlayList(List<HistoryResponse.HistoryItem> items);
    }

}
