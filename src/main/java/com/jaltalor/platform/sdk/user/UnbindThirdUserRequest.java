/*
 * Removes the link between a third-party user id and the logged-in platform account. The flow
 * matches binding but calls thirdUidUnbind. The login check runs first, and the unbind call goes
 * out only once it yields an access token. A failed login becomes a NotLoginException. The reply
 * is then sorted into a transport error, a server rejection or a success carrying the server's
 * message. The request's container, which cancel() clears, is handed to the login check and
 * receives the unbind subscription.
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

public class UnbindThirdUserRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest unbindThirdUser(final String thirdUid, final BindThirdUserCallback callback) {
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                Application app = StoragePaths.getApplication();
                // The profile uid is read when login succeeds, so the request uses whichever user
                // is cached at that point.
                Subscription subscription = HttpServices.ServiceAccessors.getCouponApi()
                        .thirdUidUnbind(accessToken, thirdUid, DeviceInfo.getDeviceId(app), 2, PlatformConfig.getInstance(app).getAppKey(), String.valueOf(UserCache.getInstance().getProfile().getUid()))
                        .subscribeOnMainUI(new CommonObserver() {
                            @Override
                            public void onNext(Object object) {
                                handleResponse((AuthResponseBase) object);
                            }

                            @Override
                            public void onError(String msg) {
                                // Failures here came from the transport, not from the server. A
                                // rejected reply is reported as a ServerException instead.
                                callback.onFailure(new JaltalorException(msg));
                            }

                            public void handleResponse(AuthResponseBase response) {
                                if (!response.isSuccess()) {
                                    callback.onFailure(new ServerException(response.getMessage()));
                                    return;
                                }
                                // A successful unbind passes only the server's message text to the
                                // caller.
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
        // Returns at once, and the outcome reaches the callback later or not at all if cancel()
        // runs first.
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
