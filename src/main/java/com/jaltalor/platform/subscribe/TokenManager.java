/*
 * Decides whether the cached login can be used and renews the access token when it has lapsed.
 * checkLogin inspects the AccessToken in UserCache: a missing token or one that isExpired means
 * login failure (the latter also clears the cache), and a future expiry time means immediate
 * success. Otherwise a temporary TokenManager refreshes the token and forwards the result to the
 * LoginCallback. refreshAccessToken picks one of two payment API endpoints by the refresh token's
 * prefix, stores the new token in UserCache on success and clears the cache when the reply is
 * rejected.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.api.auth.AccessTokenResponse;
import com.jaltalor.platform.http.bean.api.auth.TokenResponse;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.Map;

/**
 * Token管理工具类
 */

public class TokenManager {

    /**
     * May be null, as when checkLogin is called without one; the refresh request is then not
     * registered anywhere.
     */
    private SubscriptionEnable subscriptions;
    private TokenRefreshCallback refreshCallback;

    public TokenManager(TokenRefreshCallback refreshCallback, SubscriptionEnable subscriptions) {
        this.refreshCallback = refreshCallback;
        this.subscriptions = subscriptions;
    }

    /**
     * The result arrives only through refreshCallback, on the main thread, after the reply comes
     * back.
     */
    public void refreshAccessToken(final String refreshToken, final String uid) {
        //以"______"开头的refreshToken走getAccessToken换取，其余走oauth2刷新
        if (refreshToken.startsWith("______")) {
            // Device id, the stripped token and uid are serialized together into one JSON string
            // for getAccessToken.
            Map<String, String> map = new HashMap<>();
            map.put("deviceId", DeviceInfo.getDeviceId(StoragePaths.getContext()));
            // The prefix has no regex metacharacters, so replaceFirst removes it literally; for
            // example, "______abc" is sent as "abc".
            map.put("token", refreshToken.replaceFirst("______", ""));
            map.put("uid", uid);
            Subscription subscription = HttpServices.ServiceAccessors.getPaymentApi().getAccessToken(GsonHelper.toJson(map))
                    .subscribeOnMainUI(new CommonObserver<AccessTokenResponse>() {
                        @Override
                        public void onNext(AccessTokenResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onError(String errMsg) {
                            refreshCallback.onFailure();
                        }

                        public void handleResponse(AccessTokenResponse response) {
                            AccessTokenResponse.AccessToken2 data = response.getAccessToken();
                            if (response.isSuccess() && data != null) {
                                // This path keeps the original refresh token, marker prefix
                                // included, and stores only the new access token and its lifetime.
                                UserCache.getInstance().updateAccessToken(data.getToken(), refreshToken, data.getExpiresIn());
                                refreshCallback.onSuccess(data.getToken());
                            } else {
                                // A rejected reply clears the cached login before failing, whereas
                                // a network error only reports failure.
                                UserCache.getInstance().clear();
                                onError(new Exception("OAuth2RefreshToken is not success."));
                            }

                        }
                    });
            if (subscriptions != null) subscriptions.addSubscription(subscription);
        } else {
            Subscription subscription = HttpServices.ServiceAccessors.getPaymentApi()
                    .oauth2RefreshToken(DeviceInfo.getDeviceId(StoragePaths.getContext()), refreshToken)
                    .subscribeOnMainUI(new CommonObserver<TokenResponse>() {
                        @Override
                        public void onNext(TokenResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onError(String errMsg) {
                            refreshCallback.onFailure();
                        }

                        public void handleResponse(TokenResponse response) {
                            // Both a rejected reply and an empty body clear the cached login
                            // before failing.
                            if (!response.isRequestSuccess()) {
                                UserCache.getInstance().clear();
                                onError(new Exception("OAuth2RefreshToken is not success."));
                                return;
                            }
                            TokenResponse.TokenInfo data = response.getResult().getJson();
                            if (data == null) {
                                UserCache.getInstance().clear();
                                onError(new Exception("OAuth2RefreshToken json is empty."));
                                return;
                            }
                            // The OAuth2 reply carries a refresh token of its own, so both tokens
                            // are replaced.
                            UserCache.getInstance().updateAccessToken(data.getAccessToken(), data.getRefreshToken(), data.getExpiresIn());
                            refreshCallback.onSuccess(data.getAccessToken());
                        }
                    });
            if (subscriptions != null) subscriptions.addSubscription(subscription);
        }
    }

    /**
     * Without a SubscriptionEnable, a refresh started through this overload is not tracked.
     */
    public static void checkLogin(final LoginCallback callback) {
        checkLogin(callback, null);
    }

    /**
     * 检测用户登录，token过期时先刷新
     *
     * @param subscriptions Rx订阅管理
     */
    public static void checkLogin(final LoginCallback callback, SubscriptionEnable subscriptions) {
        // The branches are checked in order, so isExpired takes precedence over the time check. A
        // token whose isExpired is false but whose expiry lies in the past, for example at 1000
        // when the clock reads 2000, falls through to a refresh.
        AccessToken accessToken = UserCache.getInstance().getAccessToken();
        if (accessToken == null) {
            callback.onLoginFailure();//未登录
        } else if (accessToken.isExpired()) {
            UserCache.getInstance().clear();
            callback.onLoginFailure();
        } else if (accessToken.getExpiresAtMillis() > System.currentTimeMillis()) {
            // This path makes no network call and calls back synchronously on the calling thread.
            callback.onLoginSuccess(accessToken.getAccessToken());
        } else {
            // Adapts the refresh outcome to the LoginCallback, so callers see success or failure
            // as in the cached case, but later and on the main thread.
            final TokenManager manager = new TokenManager(new TokenRefreshCallback() {
                @Override
                public void onSuccess(String newAccessToken) {
                    callback.onLoginSuccess(newAccessToken);
                }

                @Override
                public void onFailure() {
                    callback.onLoginFailure();
                }
            }, subscriptions);
            manager.refreshAccessToken(accessToken.getRefreshToken(), accessToken.getUid());
        }
    }

    public interface LoginCallback {
        void onLoginSuccess(String accessToken);

        void onLoginFailure();
    }

    /**
     * Logs each outcome at error level and does nothing else.
     */
    public static final class LoggingLoginCallback implements TokenManager.LoginCallback {
        @Override
        public void onLoginSuccess(String s) {
            LogUtil2.error("TokenTAG", "onLoginSuccess()");
        }

        @Override
        public void onLoginFailure() {
            LogUtil2.error("TokenTAG", "onLoginFailure()");
        }
    }

}
