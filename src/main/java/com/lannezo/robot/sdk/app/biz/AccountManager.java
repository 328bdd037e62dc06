/*
 * Wraps account calls for the SDK as an eagerly created singleton. login_reg sends the combined
 * register/login request through RequestFactory. In a pre-callback it hands a successful
 * RegResult, with the mobile and password, to the login-info callback from SdkCore settings.
 * getAccessToken builds the token URL from ChannelUtils and runs it as an SdkCore data task, and
 * isSelf compares an id with the user id from the settings.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.account.AccessTokenResult;
import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.sdk.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 描述：帐户操作
 */

public class AccountManager extends BaseManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Created during class initialization after TAG, so the constructor's log call already sees
     * TAG set.
     */
    private static final AccountManager instance = new AccountManager();

    private boolean isDebug = true;

    private AccountManager() {
        logD("AccountManager is init......");
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * 注册、登录 一体接口
     * 注册成功的话 需要保存一些信息
     */
    public void login_reg(final String mobile, String verifycode, final String passWord,
                          SdkCore.TaskCallback<Response<?>> onOk) {
        RegAndLoginAction action = new RegAndLoginAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = passWord;
        // The anonymous TypeToken subclass keeps the generic type Response<RegResult> and is
        // passed to RequestFactory.send as the result type; the cast of obj.result to RegResult
        // below relies on it.
        Type type = new TypeToken<Response<RegResult>>() {
        }.getType();
        RequestFactory.send(ApiAction.Login_Reg, action, type, onOk, new SdkCore.PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> obj) {
                // Only a success with a non-null result is forwarded to the login-info callback,
                // and that callback is skipped when the settings hold none; obj is returned
                // unchanged in both branches.
                if (obj.isSuccess() && obj.result != null) {
                    logD("注册成功，记录信息：" + obj.toString());
                    RegResult regResult = (RegResult) (obj.result);
                    if (SdkCore.getSettings().getLoginInfoCallback() != null) {
                        SdkCore.getSettings().getLoginInfoCallback().loginInfoCall(regResult, mobile, passWord);
                    }
                } else {
                    logD("注册失败" + obj.desc);
                }
                return obj;
            }
        });
    }

    /**
     * 判断是不是自己
     */
    public boolean isSelf(int userid) {
        return SdkCore.getSettings().getUserId().equals(userid);
    }

    protected void logD(String message) {
        if (isDebug && !TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }
    }

    /**
     * 获取accesstoken
     */
    public void getAccessToken(SdkCore.TaskCallback<AccessTokenResult> onOk) {
        NetTask task = SdkCore.newDataTask();
        String url = "";
        // On the test server the token endpoint is reached on port 8888 of the server URL;
        // otherwise the path is appended to the server URL directly.
        if (ChannelUtils.isTestServer()) {
            url = ChannelUtils.getServerUrl() + ":8888/o/oauth/token";
        } else {
            url = ChannelUtils.getServerUrl() + "/o/oauth/token";
        }
        task.setUrl(url)
                .setOkListener(onOk).setResultType(AccessTokenResult.class)
                .asLogin().retry2();
    }



}
