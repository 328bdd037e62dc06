/*
 * Generic reply adding a typed result T, bound to Result, to the code and description of
 * BaseResponse. The overridden predicates compare the same codes as the base class, so both behave
 * the same.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.utils.Log;

import java.io.Serializable;

public class Response<T extends Result> extends BaseResponse implements Serializable {

    /**
     * Holds the parsed result payload, of the subtype chosen by the caller.
     */
    public T result;

    @Override
    public String toString() {
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public boolean isSuccess() {
        // Same "0000" test as the base class; null or any other code returns false.
        return TextUtils.equals(code, "0000");
    }

    @Override
    public boolean isTokenBroken() {
        // Logs every call at error level, as the base version does.
        Log.e("task", "isTokenBroken:" + code);
        return TextUtils.equals(code, "1401");
    }

    @Override
    public boolean isAuthorizedFail() {
        return TextUtils.equals(code, "1402");
    }
    @Override
    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    @Override
    public boolean isDataNeedRefresh() {
        return TextUtils.equals(code, "1403");
    }


}
