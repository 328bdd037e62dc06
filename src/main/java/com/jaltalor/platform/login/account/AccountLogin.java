/*
 * Logs in with an account and a password by packing both into a JSON body and passing it to
 * SmsLogin.login. That method's three outcomes are forwarded one to one to the caller's
 * LoginCallback, with onError delivered as onLoginError.
 */
package com.jaltalor.platform.login.account;

import com.google.gson.JsonObject;
import com.jaltalor.platform.http.bean.login.LoginResponse;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Login by account and password, through the same login endpoint and profile load as SmsLogin.
 */
public class AccountLogin {

    public interface LoginCallback {
        void onLoginSuccess(LoginResponse response, UserInfo2 userInfo);

        void onLoginFailed(String msg);

        void onLoginError(String msg);
    }

    private final SubscriptionEnable subscriptions;
    private final LoginCallback callback;

    public AccountLogin(SubscriptionEnable subscriptions, LoginCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Each call starts a new request registered with the constructor's SubscriptionEnable; account
     * and password are sent as given, with no empty check.
     */
    public void login(String account, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        SmsLogin.login(subscriptions, body.toString(), new SmsLogin.Result() {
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
                callback.onLoginError(msg);
            }
        });
    }
}
