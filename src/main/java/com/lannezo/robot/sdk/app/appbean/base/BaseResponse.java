/*
 * Base reply holding a status code and description. Each predicate compares code with one fixed
 * string. TextUtils.equals is null-safe, so a null code makes every predicate return false.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

import java.io.Serializable;

public class BaseResponse implements Serializable {



    public String code;
    public String desc;

    public boolean isSuccess() {
        // "0000" is the only code treated as success; any other value, including null, means
        // failure.
        return TextUtils.equals(code, "0000");
    }

    public boolean isTokenBroken() {
        // Logs at error level on every call, even when the code is not "1401".
        Log.e("task", "isTokenBroken:" + code);
        return TextUtils.equals(code, "1401");
    }

    public boolean isAuthorizedFail() {
        return TextUtils.equals(code, "1402");
    }
    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    public boolean isDataNeedRefresh() {
        return TextUtils.equals(code, "1403");
    }
}
