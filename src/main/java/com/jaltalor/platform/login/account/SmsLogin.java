/*
 * Drives a phone login in three steps: sendCode asks for an SMS code, loginWithSms posts the phone
 * and the code, and loadProfile fetches the profile with the returned access token. Every request
 * is registered with the caller's SubscriptionEnable and answers on the main thread. All outcomes
 * reach the caller only through SmsLoginCallback. The static login is shared with AccountLogin,
 * which passes its own body and Result.
 */
package com.jaltalor.platform.login.account;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jaltalor.platform.http.HttpServices;
import com.jaltalor.platform.http.bean.history.UserInfoResponse;
import com.jaltalor.platform.http.bean.login.CheckCodeResponse;
import com.jaltalor.platform.http.bean.login.LoginResponse;
import com.jaltalor.platform.http.bean.response.EntityResponse;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Phone login by SMS code: asks for a code (with a picture captcha when the server wants one),
 * logs in with the code and loads the user's profile.
 */
public class SmsLogin {

    public interface SmsLoginCallback {
        /** The server wants a picture captcha before it sends a code; loginId names the captcha, msg is its picture. */
        void onSmsCodeRequired(String phoneNum, String loginId, String msg);

        void onCodeSent(String msg);

        void onLoginSuccess(LoginResponse response, UserInfo2 userInfo);

        /** The captcha was refused. */
        void onCaptchaRequired(String phoneNum, String message);

        void onLoginFailed(String msg);

        void onRequestError(String msg);
    }

    private final SubscriptionEnable subscriptions;
    private final SmsLoginCallback callback;

    public SmsLogin(SubscriptionEnable subscriptions, SmsLoginCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * First request, sent with neither captcha nor ticket, so a refusal that carries a captcha
     * picture leads to onSmsCodeRequired.
     */
    public void requestVerifyCode(String phoneNum) {
        sendCode(phoneNum, null, null);
    }

    /** As the captcha dialog hands them on: the typed captcha, then the ticket (loginId) it was shown for. */
    public void verifyWithCaptcha(String phoneNum, String captcha, String loginId) {
        sendCode(phoneNum, captcha, loginId);
    }

    /**
     * checkCode separates a first request (null) from a captcha retry, and onNext uses it to
     * choose where a refusal goes.
     */
    private void sendCode(final String phoneNum, final String checkCode, String checkUUID) {
        subscriptions.addSubscription(HttpServices.ServiceAccessors.getUserApi()
                .getLoginVerifyCode(phoneNum, checkCode, checkUUID)
                .subscribeOnMainUI(new CommonObserver<CheckCodeResponse>() {
                    @Override
                    public void onNext(CheckCodeResponse response) {
                        // ret 1 is success whatever else is set. Otherwise a captcha retry reports
                        // the captcha as refused, a first request whose answer has a captcha URL
                        // asks for a captcha, and anything else is a plain error. Example: a first
                        // request answered with ret 0 and a checkCodeUrl gives onSmsCodeRequired
                        // with the UUID and the URL.
                        if (response.getRet() == 1) {
                            callback.onCodeSent(response.getMsg());
                        } else if (checkCode != null) {
                            callback.onCaptchaRequired(phoneNum, response.getMsg());
                        } else if (!TextUtils.isEmpty(response.getCheckCodeUrl())) {
                            callback.onSmsCodeRequired(phoneNum, response.getCheckUUID(), response.getCheckCodeUrl());
                        } else {
                            callback.onRequestError(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        callback.onRequestError(message);
                    }
                }));
    }

    /**
     * Sends {"phone", "code"} exactly as typed and delivers Result.onError as onRequestError.
     */
    public void loginWithSms(String phoneNum, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phoneNum);
        body.addProperty("code", code);
        login(subscriptions, body.toString(), new Result() {
            @Override
            public void onLoginSuccess(LoginResponse response, UserInfo2 userInfo) {
                callback.onLoginSuccess(response, userInfo);
            }

            @Override
            public void onLoginFailed(String msg) {
                callback.onLoginFailed(msg);
            }

            @Override
            public void onError(String msg) {
                callback.onRequestError(msg);
            }
        });
    }

    /**
     * Package-private, so only classes of this package, such as AccountLogin, can pass one to
     * login.
     */
    interface Result {
        void onLoginSuccess(LoginResponse response, UserInfo2 userInfo);

        void onLoginFailed(String msg);

        void onError(String msg);
    }

    /**
     * Posts the login body to api/xm/user/login.do; on ret 1 loads the profile with the new
     * access token, which must name a user.
     */
    static void login(final SubscriptionEnable subscriptions, String jsonBody, final Result result) {
        subscriptions.addSubscription(HttpServices.ServiceAccessors.getUserApi().login(jsonBody)
                .subscribeOnMainUI(new CommonObserver<LoginResponse>() {
                    @Override
                    public void onNext(final LoginResponse response) {
                        // Also fails when the token object is missing, because loadProfile reads
                        // the access token from it.
                        if (response.getRet() != 1 || response.getAccessToken() == null) {
                            result.onLoginFailed(response.getMsg());
                            return;
                        }
                        loadProfile(subscriptions, response, result);
                    }

                    @Override
                    public void onError(String message) {
                        result.onError(message);
                    }
                }));
    }

    private static void loadProfile(SubscriptionEnable subscriptions, final LoginResponse login, final Result result) {
        // Sent to the profile call together with the token; the literal 2 is passed as it stands.
        String appId = PlatformConfig.getInstance(StoragePaths.getApplication()).getPackageName();
        String installationId = DeviceInfo.getInstallationId(StoragePaths.getContext());
        subscriptions.addSubscription(HttpServices.ServiceAccessors.getUserApi()
                .profileUserInfo(2, installationId, appId, login.getAccessToken().getAccessToken())
                .subscribeOnMainUI(new CommonObserver<UserInfoResponse>() {
                    @Override
                    public void onNext(UserInfoResponse response) {
                        // A failed answer and a missing uid both end in onLoginFailed with the
                        // profile's msg, so a valid token alone never counts as success.
                        UserInfo2 userInfo = response.isSuccess() ? response.getResult().getJson() : null;
                        if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
                            result.onLoginFailed(response.getMsg());
                            return;
                        }
                        // Started before onLoginSuccess and never awaited, so the baby profile may
                        // reach UserCache after the caller has moved on.
                        syncBabyInfo(userInfo.getUid());
                        result.onLoginSuccess(login, userInfo);
                    }

                    @Override
                    public void onError(String message) {
                        result.onError(message);
                    }
                }));
    }

    /**
     * Loads the baby profile that the server keeps for the user into the user cache.
     */
    public static void syncBabyInfo(String uid) {
        // Not registered with a SubscriptionEnable; errors are dropped, and a failed or empty
        // answer leaves the cached baby profile as it was.
        HttpServices.ServiceAccessors.getBabyApi().getBabyInfo(uid)
                .subscribeOnMainUI(new CommonObserver<EntityResponse>() {
                    @Override
                    public void onNext(EntityResponse response) {
                        // All three parts must be present before the cache is written.
                        if (response.isRequestSuccess() && response.getResult() != null && response.getResult().getEntity() != null) {
                            UserCache.getInstance().setBabyInfo(response.getResult().getEntity());
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
    }
}
