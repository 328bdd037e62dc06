/*
 * Login dialog activity that sets RESULT_OK before the parent's success handling runs, so the
 * result is in place before any finish. Cancelling keeps the parent's behaviour and the default
 * cancelled result.
 */
package com.jaltalor.platform.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;

public final class LoginActivity extends DialogLoginActivity {


    @Override
    public void callLoginSuccess(AccessToken accessToken, UserInfo2 userInfo) {
        setResult(Activity.RESULT_OK);
        super.callLoginSuccess(accessToken, userInfo);
    }

    @Override
    public void callUserCancel() {
        super.callUserCancel();
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

}
