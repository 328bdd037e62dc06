/*
 * Hands an access token to a callback, trying a cached user token first, then an unexpired device
 * token, and only then requesting a new device token over the network by device id. A successful
 * network reply is stored in the TimedCache together with its expiry, so later calls skip the
 * request until the token expires. Cached tokens reach the callback before fetchAccessToken
 * returns, while the network result arrives later through the subscription.
 */
package com.jaltalor.platform.http.helper;

import com.jaltalor.platform.user.TimedCache;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.auth.TokenResponse;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Device-level Authenticator
 */

public class DeviceAuthenticator {

    public interface TokenCallback {

        void onSuccess(String accessToken);

        void onError(Exception e);
    }

    private static DeviceAuthenticator instance;

    /**
     * The expiry of this store decides whether fetchAccessToken reuses the stored device token or
     * goes to the network.
     */
    private TimedCache deviceStore;

    private DeviceAuthenticator() {
        deviceStore = new TimedCache(StoragePaths.getApplication());
    }

    public static DeviceAuthenticator getInstance() {
        if (instance == null) {
            instance = new DeviceAuthenticator();
        }
        return instance;
    }

    /**
     * Device-level token fetcher.
     *
     * @param se       host subscription
     * @param callback TokenCallback
     */
    public void fetchAccessToken(SubscriptionEnable se, final TokenCallback callback) {
        //First check the user token.
        String userToken = UserCache.getValidToken();
        // A valid user token takes priority over any device token, and in that case the device
        // store is never read.
        if (userToken != null) {
            callback.onSuccess(userToken);
            return;
        }

        //If user-token is failed, check device token.
        if (!deviceStore.isExpired()) {//No expired, return it directly.
            callback.onSuccess(deviceStore.getValue());
            return;
        }

        //If none avaliable,fetch from network.
        Subscription s = HttpServices.Api.getPaymentService().oauth2SsecureAccessToken(
                DeviceInfo.getDeviceId(StoragePaths.getApplication())).subscribeOnMainUI
                (new CommonObserver<TokenResponse>() {
                    @Override
                    public void onError(String msg) {
                        callback.onError(new JaltalorException(msg));
                    }

                    @Override
                    public void onNext(TokenResponse result) {
                        // A reply that arrives but reports failure goes to onError with the server
                        // message and caches nothing, so the next call tries the network again.
                        if (!result.isSuccess()) {
                            LogUtil2.debug("StatisticsUploadHelper", "Device onNext() failure.");
                            callback.onError(new ServerException(result.getMessage()));
                            return;
                        }
                        //Cache the device token with its expiry.
                        TokenResponse.TokenInfo deviceAuthResult = result
                                .getResult().getJson();
                        // The token is stored before the callback runs, so a fetch started from
                        // inside onSuccess already finds it cached.
                        deviceStore.store(deviceAuthResult.getAccessToken(), deviceAuthResult
                                .getExpiresIn());
                        callback.onSuccess(deviceAuthResult.getAccessToken());
                    }
                });
        // With a host the request is registered for its lifetime; with null the request still runs
        // but no host tracks it.
        if (se != null) {
            se.addSubscription(s);
        }
    }
}
