/*
 * Keeps only the callback. checkLoginState always answers with one fixed message through
 * showMessage, and onActivityResult does nothing, so onTokenReceived, onFailure and
 * startActivityForResult are never called from here.
 */
package com.jaltalor.platform.login.oauth;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Stand-in for the third-party quick sign-in (an outside sign-in service that is not rebuilt):
 * it never signs in and sends the user to phone login instead.
 */
public class OauthLogin {

    public interface OauthCallback {
        void onTokenReceived(AccessToken token);

        void onFailure(String msg);

        /** A message for the user; the caller then offers phone login. */
        void showMessage(String message);

        void startActivityForResult(Intent intent, int requestCode);
    }

    private final OauthCallback callback;

    public OauthLogin(Activity activity, OauthCallback callback, SubscriptionEnable subscriptions) {
        this.callback = callback;
    }

    /**
     * Returns right after the message; no token is ever produced.
     */
    public void checkLoginState() {
        callback.showMessage("快捷登录不可用，请使用手机号登录");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
