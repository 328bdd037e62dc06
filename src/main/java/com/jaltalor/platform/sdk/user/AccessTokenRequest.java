/*
 * Exchanges a third-party authorization code for a platform access token by sending the code, the
 * device id and the configured app key to the coupon API. The reply observer sorts each outcome
 * one of three ways. A transport error becomes a JaltalorException, a reply the server marks
 * unsuccessful becomes a ServerException with the server's message, and a successful reply is
 * turned into an XmlyToken. The subscription goes into the request's container so that cancel()
 * can drop it.
 */
package com.jaltalor.platform.sdk.user;

import android.app.Application;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.auth.AuthResponse;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyToken;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public class AccessTokenRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    /**
     * Returns this request straight away and reports only through the callback, so the caller
     * keeps the returned object just to cancel.
     */
    public XmlyRequest exchangeAccessToken(String authorizationCode, final TokenThirdUserCallback callback) {
        Application app = StoragePaths.getApplication();
        Subscription subscription = HttpServices.ServiceAccessors.getCouponApi()
                .oauth2ExchangeAccessToken(authorizationCode, DeviceInfo.getDeviceId(app), PlatformConfig.getInstance(app).getAppKey())
                .subscribeOnMainUI(new CommonObserver() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((AuthResponse) object);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(new JaltalorException(msg));
                    }

                    public void handleResponse(AuthResponse response) {
                        if (!response.isSuccess()) {
                            callback.onFailure(new ServerException(response.getMessage()));
                            return;
                        }
                        // The token and its expiry are read from the nested result JSON, and the
                        // expiry is passed into the XmlyToken unchanged.
                        AuthResponse.AuthToken token = response.getResult().getJson();
                        callback.onSuccess(new XmlyToken(token.getAccessToken(), token.getExpiresIn()));
                    }
                });
        subscriptions.addSubscription(subscription);
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
