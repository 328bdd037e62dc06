/*
 * Account and session handling for the app: registration and several login kinds, generic server
 * requests, a process-wide login flag, and locally cached child and own-user info. The logins send
 * an action through baseRequestForApp, which calls RequestUtils.send. A PreTaskCallback saves a
 * successful RegResult through the login saver together with the mobile and password, then returns
 * the response unchanged. Child and own-user info are stored as Gson JSON strings in the app
 * preferences under fixed keys. getServerParams fetches the server config and saves its params as
 * JSON in the preferences.
 */
package com.lannezo.robot.app.biz;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.account.ConfigResult;
import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.sdk.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.CoreProvider.PreTaskCallback;
import com.lannezo.robot.phone.core.CoreProvider.TaskCallbackWithCode;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AccountManager extends BaseManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * Preference keys for the JSON snapshots; renaming one loses the data already saved under the
     * old key.
     */
    private static final String SP_BABY_INFO = "baby_info";
    private static final String SP_MINE_INFO = "mine_info";

    private static final String NORMAL = "bandubao";
    /**
     * Static and kept only in memory, so it is shared by all callers and starts as false in each
     * new process.
     */
    private static boolean FLAG_LOGIN_SUCCESS = false;
    private static final AccountManager instance;

    static {
        instance = new AccountManager();
    }

    private AccountManager() {
        logD("AccountManager is init......");
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Always true as initialised, so the log helpers below skip only null or empty messages.
     */
    private boolean isDebug = true;

    public void login_reg(final String mobile, String verifycode,
                          final String passWord, TaskCallbackWithCode<Response<?>> callback) {
        RegAndLoginAction action = new RegAndLoginAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = passWord;

        // The response is parsed as Response<RegResult>, which is why taskPreOk can cast result to
        // RegResult.
        Type responseType = new TypeToken<Response<RegResult>>() {}.getType();
        baseRequestForApp(ApiPath.Login_Reg, action, responseType,
                callback, new PreTaskCallback<Response<?>>() {
                    @Override
                    public Response<?> taskPreOk(String tag,
                            Response<?> response) {
                        // Saves only when the call succeeded and carries a result; otherwise the
                        // server desc text is logged and nothing is saved.
                        if (response.isSuccess() && response.result != null) {
                            logD("注册成功，记录信息：" + response.toString());
                            RegResult result = (RegResult) response.result;
                            if (CoreProvider.getPreferences().getLoginSaver() != null) {
                                CoreProvider.getPreferences().getLoginSaver().saveLoginResult(result, mobile, passWord);
                            }
                        }
                        else{
                            logD("注册失败"+response.desc);
                        }

                        // The response is returned as it came, so the hook only records data and
                        // never changes the result.
                        return response;
                    }
                });
    }

    /** Login of a robot (TA) by its hardware id. */
    public void ta_Login(TaskCallbackWithCode<Response<?>> callback) {
        // initAllId fills the ids sent with the action; mobile and password are null, so the login
        // saver gets nulls for them.
        BaseActionData action = new BaseActionData();
        action.initAllId();
        loginWith(ApiPath.LoginTA, action, null, null, callback);
    }

    /** Login of a picture-book house account. */
    public void loginHuiOrg(String mobile, String passWord, TaskCallbackWithCode<Response<?>> callback) {
        loginWith(ApiPath.ORG_LOGIN, loginAction(mobile, passWord), mobile, passWord, callback);
    }

    /** Login of a teacher account. */
    public void loginHuiTeacher(String mobile, String passWord, TaskCallbackWithCode<Response<?>> callback) {
        loginWith(ApiPath.TEACHER_LOGIN, loginAction(mobile, passWord), mobile, passWord, callback);
    }

    /**
     * Unlike login_reg, no verify code is set; the login paths send only the mobile and password.
     */
    private RegAndLoginAction loginAction(String mobile, String passWord) {
        RegAndLoginAction action = new RegAndLoginAction();
        action.mobile = mobile;
        action.password = passWord;
        return action;
    }

    /** Sends a login action and keeps the session it returns, as login_reg does. */
    private void loginWith(ApiPath path, ActionData action, final String mobile, final String passWord,
                           TaskCallbackWithCode<Response<?>> callback) {
        Type responseType = new TypeToken<Response<RegResult>>() {}.getType();
        baseRequestForApp(path, action, responseType, callback, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String tag, Response<?> response) {
                // Same rule as login_reg: save only on success with a result and when a login
                // saver is present.
                if (response.isSuccess() && response.result != null && CoreProvider.getPreferences().getLoginSaver() != null) {
                    CoreProvider.getPreferences().getLoginSaver().saveLoginResult((RegResult) response.result, mobile, passWord);
                }
                return response;
            }
        });
    }

    /**
     * Raw Response type, so result is not bound to a specific class; callers of simpleRequest must
     * not cast it to a fixed type.
     */
    private Type getBaseResponseType(){
        return new TypeToken<Response>(){}.getType();
    }

    public void simpleRequest(ApiPath api, TaskCallbackWithCode<Response<?>> callback){
        BaseActionData action = new BaseActionData();
        action.initAllId();
        baseRequestForApp(api, action, getBaseResponseType(), callback, null);
    }

    /**
     * Every request in this class goes through here, so a different transport would change all
     * logins and simple requests together.
     */
    public void baseRequestForApp(ApiPath target, ActionData action,
                                  Type type, TaskCallbackWithCode<Response<?>> callback,
                                  PreTaskCallback<Response<?>> preCallback){
        RequestUtils.send(target, action, type, callback, preCallback);
    }

    public static void setLoginFlag(boolean flag){
        FLAG_LOGIN_SUCCESS = flag;
    }

    public static boolean getLoginFlag(){
        return FLAG_LOGIN_SUCCESS;
    }

    /**
     * Role value 0 means admin; any other role returns false.
     */
    public boolean isAdmin(){
        return CoreProvider.getPreferences().getUserRole() == 0;
    }

    public boolean isSelf(int uid){
        return CoreProvider.getPreferences().getUserId().equals(uid);
    }

    /********** 孩子信息 ***********/
    public BabyInfo getBabyInfo(){
        // A missing or empty entry returns null, so callers must handle null before any info has
        // been saved.
        String infoMsg = CoreProvider.getPreferences().getAppPreferences().getString(SP_BABY_INFO,"");
        if(TextUtils.isEmpty(infoMsg)){
           return null;
        }
        Gson gson = new Gson();
        // If null was saved, Gson writes the text "null", and reading it back also gives null.
        return gson.fromJson(infoMsg, BabyInfo.class);
    }

    public void setBabyInfo(BabyInfo info){
        Gson gson = new Gson();
        SharedPreferences localPrefs = CoreProvider.getPreferences().getAppPreferences();
        // apply writes in the background, so the new value is in memory at once but may not be on
        // disk yet.
        localPrefs.edit().putString(SP_BABY_INFO, gson.toJson(info)).apply();
    }

    /********** 己方信息 ***********/
    public MyInfo getMineInfo(){
        String info = CoreProvider.getPreferences().getAppPreferences().getString(SP_MINE_INFO,"");
        if(TextUtils.isEmpty(info)){
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(info, MyInfo.class);
    }

    public void setMineInfo(MyInfo info){
        Gson gson = new Gson();
        SharedPreferences localPrefs = CoreProvider.getPreferences().getAppPreferences();
        localPrefs.edit().putString(SP_MINE_INFO, gson.toJson(info)).apply();
    }

    public boolean hasBound() {
        // Bound means a bind id that is neither null nor empty.
        return !TextUtils.isEmpty(CoreProvider.getPreferences().getBindId());
    }

    /**
     * The four log helpers share one rule: log under TAG only when isDebug is set and the message
     * has text.
     */
    protected void logE(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.error(TAG, msg);
        }
    }

    protected void logW(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.warn(TAG, msg);
        }
    }

    protected void logD(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.debug(TAG, msg);
        }
    }

    protected void logI(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.info(TAG, msg);
        }
    }

    public void dissolvedGroup(TaskCallbackWithCode<Response<?>> callback) {
        simpleRequest(ApiPath.DismissGroup, callback);
    }

    public void getServerParams() {
        BaseActionData action = new BaseActionData();
        action.initAllId();
        Type responseType = new TypeToken<Response<ConfigResult>>() {
        }.getType();

        // No caller callback is passed; the result is used only by the pre-callback, which saves
        // config params.
        RequestUtils.send(ApiPath.QUERY_CONFIG, action, responseType, null, new PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String tag, Response<?> response) {
                if (response.isSuccess() && response.result != null) {
                    ConfigResult configResult = (ConfigResult) response.result;
                    Map<String, String> params = configResult.params;

                    // The params map is stored as one JSON string, replacing what saveConfigParams
                    // held before.
                    CoreProvider.getPreferences().saveConfigParams(JsonUtils2.toJson(params));

                    Logger.debug(TAG, params+"");

                }
                return response;
            }
        });
    }
}
