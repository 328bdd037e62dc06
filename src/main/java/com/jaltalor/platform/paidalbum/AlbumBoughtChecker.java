/*
 * Asks the order service whether the current user has bought one album and reports the answer
 * through BoughtStatusCallback on the main thread. checkAlbumBought answers "not bought" at once
 * when no access token is given. Otherwise it sends the request and registers its subscription
 * with the shared SubscriptionEnable, so the owner can cancel it along with its other work.
 */
package com.jaltalor.platform.paidalbum;

import android.app.Application;
import android.text.TextUtils;

import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.order.AlbumBoughtStatusResult;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumBoughtChecker {

    private final SubscriptionEnable subscriptions;
    /**
     * Receives the outcome; on the empty-token path onResult is called synchronously, before
     * checkAlbumBought returns.
     */
    private AlbumBoughtChecker.BoughtStatusCallback callback;

    public AlbumBoughtChecker(SubscriptionEnable subscriptions, BoughtStatusCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public interface BoughtStatusCallback{
        void onError(String errorMsg);
        void onResult(boolean isPaidAlbum, String albumId);
    }

    public void checkAlbumBought(String accessToken, String uid, final String albumId) {
        // Without an access token the album counts as not bought
        if(TextUtils.isEmpty(accessToken)){
            callback.onResult(false, albumId);
            return;
        }
        Application application = StoragePaths.getApplication();
        int campaignId = 2;
        Subscription subscription = HttpServices.getOpenPayOrderApi().openPayAlbumBoughtStatus(albumId,
                accessToken, uid, campaignId, DeviceInfo.getDeviceId(application),
                PlatformConfig.getInstance(application).getPackageName())
                .subscribeOnMainUI(new CommonObserver<AlbumBoughtStatusResult>() {
                    @Override
                    public void onNext(AlbumBoughtStatusResult result) {
                        // Server rejections (isSuccess false) and transport errors both end in
                        // callback.onError, the first with the server's message.
                        if (!result.isSuccess()) {
                            callback.onError(result.getMessage());
                            return;
                        }
                        // Only the first order item is read; its hasBought flag is the answer
                        // passed to onResult together with the albumId from the call.
                        List<AlbumBoughtStatusResult.OrderItem> data = result.getResult().getJson();
                        callback.onResult(data.get(0).isHasBought(), albumId);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Returns the uid of the cached access token, or null when no token is cached.
     */
    public static String getAccessTokenValue() {
        AccessToken accessToken = UserCache.getInstance().getAccessToken();
        return accessToken != null ? accessToken.getUid() : null;
    }
}
