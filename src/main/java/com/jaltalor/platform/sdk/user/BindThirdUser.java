package com.jaltalor.platform.sdk.user;

import android.support.annotation.Keep;

import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.sdk.XmlyToken;

/**
 * 绑定第三方用户能力.
 */
public interface BindThirdUser {

    /**
     * 绑定第三方用户回调.
     */
    @Keep
    interface BindThirdUserCallback {
        /**
         * 绑定成功.
         * @param msg 提示信息
         */
        void onSuccess(String msg);

        /**
         * 绑定失败.
         * @param e 异常信息
         */
        void onFailure(Exception e);
    }

    /**
     * 判断第三方用户是否已绑定回调.
     */
    @Keep
    interface ExistThirdUserCallback {
        /**
         * 获取成功.
         * @param existBind 第三方用户是否已绑定
         */
        void onSuccess(@Param("existBind") boolean existBind);

        /**
         * 获取失败.
         * @param e 异常信息
         */
        void onFailure(Exception e);
    }

    /**
     * 使用对接方登录凭证获取登录凭证回调.
     */
    @Keep
    interface TokenThirdUserCallback {
        /**
         * 获取成功.
         *
         * @param accessToken 登录凭证token。
         */
        void onSuccess(@Param("accessToken") XmlyToken accessToken);

        /**
         * 获取失败.
         *
         * @param e 异常信息
         */
        void onFailure(Exception e);
    }
}
