/*
 * Binds a third-party user id to the logged-in platform account. bindThirdUser first runs the
 * login check and sends the bind call only when that check yields an access token. The call
 * carries the token, the third-party id, the device id, the app key and the cached profile uid as
 * a string. A missing login becomes a NotLoginException and a server rejection becomes a
 * ServerException. On success the server's message is passed to onSuccess. The bind subscription
 * is added to the container that cancel() clears.
 */
package com.jaltalor.platform.sdk.user;

import android.app.Application;

import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.auth.AuthResponseBase;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.NotLoginException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public class BindThirdUserRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest bindThirdUser(final String thirdUid, final BindThirdUserCallback callback) {
        // The same subscription container that later receives the bind call is also handed to the
        // login check.
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                Application app = StoragePaths.getApplication();
                // The uid is read from the cached profile when login succeeds, not when
                // bindThirdUser was called, so the bind uses whichever user is cached at that
                // moment.
                Subscription subscription = HttpServices.ServiceAccessors.getCouponApi()
                        .thirdUidBind(accessToken, thirdUid, DeviceInfo.getDeviceId(app), 2, PlatformConfig.getInstance(app).getAppKey(), String.valueOf(UserCache.getInstance().getProfile().getUid()))
                        .subscribeOnMainUI(new CommonObserver() {
                            @Override
                            public void onNext(Object object) {
                                handleResponse((AuthResponseBase) object);
                            }

                            @Override
                            public void onError(String msg) {
                                // Transport errors arrive as JaltalorException, while a reply the
                                // server marks unsuccessful arrives as ServerException, so callers
                                // can tell the two apart.
                                callback.onFailure(new JaltalorException(msg));
                            }

                            public void handleResponse(AuthResponseBase response) {
                                if (!response.isSuccess()) {
                                    callback.onFailure(new ServerException(response.getMessage()));
                                    return;
                                }
                                // On success the caller receives the server's message text, not a
                                // token or a flag.
                                callback.onSuccess(response.getMessage());
                            }
                        });
                subscriptions.addSubscription(subscription);
            }

            @Override
            public void onLoginFailure() {
                callback.onFailure(new NotLoginException("用户未登录！"));
            }
        }, subscriptions);
        // Returns before the login check or the network call completes, and results reach the
        // caller only through the callback.
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
