/*
 * Wraps the app's account, device and check-in backend calls, delivering each result only through
 * the callback passed in. Typed action objects go through RequestUtils or a CoreProvider task to
 * an ApiPath endpoint, while the other calls use ServiceProvider builders against AppConfig URLs
 * with a GET or a JSON POST. The two login methods install a pre-callback that, on success, copies
 * the returned user's ids, token and time into CoreProvider preferences, PrefsUtil and SdkCore
 * settings. Later calls such as fetchMineInfo and changeMobile read the user id, token or account
 * id back from those preferences, so they rely on a session having been stored first.
 */
package com.lannezo.bandubao.user;

import android.util.Log;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.config.AppConfig;
import com.lannezo.bandubao.services.ServiceProvider;
import com.lannezo.bandubao.user.bean.BanderInfo;
import com.lannezo.bandubao.user.bean.CardUseInfo;
import com.lannezo.bandubao.user.bean.ClockIn;
import com.lannezo.bandubao.user.bean.ClockInDetail;
import com.lannezo.bandubao.user.bean.DeviceOnLine;
import com.lannezo.bandubao.user.bean.GetCard;
import com.lannezo.bandubao.user.bean.MessagePush;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.bean.User;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.app.appbean.account.TestifyAction;
import com.lannezo.robot.app.appbean.account.UpdateBabyInfoAction;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.GetMineInfoAction;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.info.RegBabyInfoAction;
import com.lannezo.robot.app.appbean.info.RegBabyInfoResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.CoreProvider.TaskCallbackWithCode;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.PasswordCipher;
import com.lannezo.robot.utils.FileUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Holds no per-request state apart from the log tag, so one shared instance serves every caller.
 */
public class UserApi {


    /**
     * Declared volatile so that under double-checked locking a thread that reads a non-null
     * instance also sees it fully constructed.
     */
    private static volatile UserApi instance = null;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static UserApi getInstance() {
        if(instance == null){
            synchronized (UserApi.class) {
                if(instance == null){
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }


    /**
     * Used as the log tag in loginFromSplash.
     */
    public String tag = UserApi.class.getSimpleName();

    /**
     * Wraps a TestifyAction carrying only the mobile number in a fresh Request under the Verify
     * path and sends it as JSON; the result type is the raw Response class and there is no
     * pre-callback, so nothing is stored locally.
     */
    public void sendVerifyCode(String mobile, TaskCallbackWithCode<Response<?>> callback) {
        Request request = RequestUtils.newRequest();
        TestifyAction verifyAction = new TestifyAction();
        verifyAction.mobile = mobile;
        request.setAction(ApiPath.Verify.getPath(), verifyAction);
        CoreProvider.createTask()
                .url(ApiPath.Verify.getUrl())
                .request(request)
                .resultType(Response.class)
                .asJson().callback(callback)
                .start();
    }


    /**
     * Sends mobile, verification code and password to Login_Reg through RequestUtils.sendRequest.
     * The TypeToken keeps the generic type Response<User>, which erasure would otherwise lose, so
     * the result can be read as a User.
     */
    public void login(final String mobile, String verifycode, final String password, TaskCallbackWithCode<Response<?>> taskCallbackWithCode) {
        RegAndLoginAction action = new RegAndLoginAction();
        action.mobile = mobile;
        action.verifycode = verifycode;
        action.password = password;
        Type responseType = new TypeToken<Response<User>>() {
        }.getType();
        RequestUtils.sendRequest(ApiPath.Login_Reg, action, responseType, taskCallbackWithCode, new CoreProvider.PreTaskCallback() {
            @Override
            public Object taskPreOk(String method, Object responseBack) {
                Response<?> response = (Response<?>) responseBack;
                // Both checks are needed because a successful response with no result would fail
                // on the cast and the field reads below.
                if (response.isSuccess() && response.result != null) {
                    User user = (User) response.result;
                    // The phone number is stored as the user name, and the group id in these
                    // preferences is the user id as a string, while saveUserSession sets the
                    // SdkCore group id from user.groupid.
                    CoreProvider.getPreferences().setUserId(user.userid);
                    CoreProvider.getPreferences().setBabyId(user.babyid);
                    CoreProvider.getPreferences().setRole(user.role);
                    CoreProvider.getPreferences().setUserName(mobile);
                    CoreProvider.getPreferences().setPassword(password);
                    CoreProvider.getPreferences().setToken(user.token);
                    CoreProvider.getPreferences().setTime(user.channelinfo.time);
                    // The channel time goes to both CoreProvider preferences and SdkCore settings
                    // so the two stores agree.
                    SdkCore.getSettings().setTime(user.channelinfo.time);
                    CoreProvider.getPreferences().setGroupId(String.valueOf(user.userid));

                    Log.e("login_reg","setToken");
                    //下面是保存的数据 user、username、password 方便使用
                    PrefsUtil.saveUser(user);
                    PrefsUtil.putString("username", mobile);
                    // The PrefsUtil copy of the password passes through PasswordCipher.encrypt
                    // before being written under the "password" key.
                    PrefsUtil.putString("password", PasswordCipher.encrypt(password));
                    PrefsUtil.saveChannelInfo(user.channelinfo);
                    // Mirrors the same session into SdkCore settings; it runs last, after every
                    // preference write above.
                    saveUserSession(user, password, mobile);

                }
                // The response is returned unchanged in every case, including failure, so the
                // caller's callback still receives error responses.
                return responseBack;
            }
        });
    }


    /**
     * 处理正常登录过、重新进入之后的再次校验登录
     */
    public void loginFromSplash(final String mobile, String verifycode, final String password, TaskCallbackWithCode<Response<?>> taskCallbackWithCode) {
        // Sends the same action and stores the same session as login, but builds the task directly
        // so it can add headers and start with task code 10 instead of going through
        // RequestUtils.sendRequest.
        RegAndLoginAction regAndLoginAction = new RegAndLoginAction();
        regAndLoginAction.mobile = mobile;
        regAndLoginAction.verifycode = verifycode;
        regAndLoginAction.password = password;

        Type responseType = new TypeToken<Response<User>>() {
        }.getType();

            Request request = RequestUtils.newRequest();
        request.setAction(ApiPath.Login_Reg.getPath(), regAndLoginAction);

        Log.e(tag,"login_reg_splash==");

        // The pre-callback is registered before the caller's callback; both are attached before
        // startWithCode launches the task.
        CoreProvider.createTask()
                .url(ApiPath.Login_Reg.getUrl())
                .withHeaders()
                .request(request)
                .resultType(responseType)
                .asJson()
                .preCallback(new CoreProvider.PreTaskCallback() {
                    @Override
                    public Object taskPreOk(String method, Object responseBack) {
                        Response<?> response = (Response<?>) responseBack;
                        // Same rule as in login: session values are written only when the response
                        // succeeds and carries a User.
                        if (response.isSuccess() && response.result != null) {
                            User user = (User) response.result;
                            CoreProvider.getPreferences().setUserId(user.userid);
                            CoreProvider.getPreferences().setBabyId(user.babyid);
                            CoreProvider.getPreferences().setRole(user.role);
                            CoreProvider.getPreferences().setUserName(mobile);
                            CoreProvider.getPreferences().setPassword(password);
                            CoreProvider.getPreferences().setToken(user.token);
                            CoreProvider.getPreferences().setTime(user.channelinfo.time);
                            SdkCore.getSettings().setTime(user.channelinfo.time);
                            CoreProvider.getPreferences().setGroupId(String.valueOf(user.userid));

                            Log.e("login_reg","setToken");
                            //下面是保存的数据 user、username、password 方便使用
                            PrefsUtil.saveUser(user);
                            PrefsUtil.putString("username", mobile);
                            PrefsUtil.putString("password", PasswordCipher.encrypt(password));
                            PrefsUtil.saveChannelInfo(user.channelinfo);
                            // Runs after the preference and PrefsUtil writes, matching the order
                            // used in login.
                            saveUserSession(user, password, mobile);

                        }
                        return responseBack;
                    }
                }).callback(taskCallbackWithCode)
                .startWithCode(10);
    }


    /**
     * 将用户信息保存到 SDK 设置中
     */
    public static void saveUserSession(User user, String password, String username) {
        // Static so it can be called without an instance. Only the user id write is guarded by the
        // null check; every later line reads user directly. Each field is copied into SdkCore
        // settings, the hardware id being converted through Integer.valueOf.
        if (user != null)
            SdkCore.getSettings().setUserId(user.userid);
        SdkCore.getSettings().setHardwareId(Integer.valueOf(user.hardwareid));
        SdkCore.getSettings().setHardwareType(user.hardwaretype);
        SdkCore.getSettings().setBabyId( user.babyid);
        SdkCore.getSettings().setRole(user.role);
        SdkCore.getSettings().setUserName(username);
        SdkCore.getSettings().setPassword(password);
        SdkCore.getSettings().setToken(user.token);
        SdkCore.getSettings().setGroupId(user.groupid);
        SdkCore.getSettings().setMobile(user.mobile);
        // Resets the SdkCore timestamp to 0 on every session save.
        SdkCore.getSettings().timestamp = 0;
        // Relations are pushed to the task engine only when present, so a null list leaves
        // whatever relation group was set before.
        if (user.relations != null) Task.engine().setRelationGroup(user.relations);
    }

    /**
     * The compatid argument is sent as the baby id, while the user id and token come from stored
     * preferences, so a login must have saved them first. On success the returned baby info and
     * own info are cached in the account manager.
     */
    public void fetchMineInfo(int compatid, TaskCallbackWithCode<Response<?>> taskCallbackWithCode) {
        GetMineInfoAction action = new GetMineInfoAction();
        action.babyid = compatid;
        action.userid = CoreProvider.getPreferences().getUserId();
        action.token = CoreProvider.getPreferences().getToken();

        Type responseType = new TypeToken<Response<GetMineInfoResult>>() {
        }.getType();
        RequestUtils.sendRequest(ApiPath.GetMineInfo, action, responseType, taskCallbackWithCode, new CoreProvider.PreTaskCallback() {
            @Override
            public Object taskPreOk(String method, Object responseBack) {
                Response<?> response = (Response<?>) responseBack;
                if (response.isSuccess()) {
                    GetMineInfoResult getMineInfoResult = (GetMineInfoResult) response.result;
                    CoreProvider.getAccountManager().setBabyInfo(getMineInfoResult.babyinfo);
                    CoreProvider.getAccountManager().setMineInfo(getMineInfoResult.myinfo);
                }
                return responseBack;
            }
        });
    }
    /**
     * initAllId is called before the baby info and the stored baby id are set on the action. The
     * response is parsed as a raw Response because no payload is read; on success the submitted
     * BabyInfo object, not a server copy, replaces the cached one.
     */
    public void updateBabyInfo(final BabyInfo babyInfo, TaskCallbackWithCode<Response<?>> taskCallbackWithCode){
        UpdateBabyInfoAction action = new UpdateBabyInfoAction();
        action.initAllId();
        action.babyinfo = babyInfo;
        action.babyid = CoreProvider.getPreferences().getBabyId();

        Type responseType = new TypeToken<Response>(){}.getType();
        RequestUtils.sendRequest(ApiPath.UpdateBabyInfo, action, responseType, taskCallbackWithCode, new CoreProvider.PreTaskCallback() {
            @Override
            public Object taskPreOk(String method, Object responseBack) {
                Response<?> response=(Response<?>)responseBack;
                if (response.isSuccess()){
                    CoreProvider.getAccountManager().setBabyInfo(babyInfo);
                }
                return responseBack;
            }
        });

    }

    /**
     * relation and babyInfo are final so the anonymous pre-callback can use them. On success the
     * server-assigned baby id and group id are stored together with the relation argument, and the
     * submitted baby info is cached.
     */
    public void registerBabyInfo(final String relation, final BabyInfo babyInfo, TaskCallbackWithCode<Response<?>> taskCallbackWithCode) {
        RegBabyInfoAction action = new RegBabyInfoAction();
        action.initAllId();
        action.relation = relation;
        action.babyinfo = babyInfo;
        Type responseType = new TypeToken<Response<RegBabyInfoResult>>() {
        }.getType();
        RequestUtils.sendRequest(ApiPath.RegBabyInfo, action, responseType, taskCallbackWithCode, new CoreProvider.PreTaskCallback() {
            @Override
            public Object taskPreOk(String method, Object responseBack) {
                Response<?> response = (Response<?>) responseBack;
                if (response.isSuccess()) {
                    RegBabyInfoResult result = (RegBabyInfoResult) response.result;
                    CoreProvider.getPreferences().setBabyId(result.babyid);
                    CoreProvider.getPreferences().setGroupId(result.groupid);
                    CoreProvider.getPreferences().setRelation(relation);
                    CoreProvider.getAccountManager().setBabyInfo(babyInfo);
                }
                return responseBack;
            }
        });
    }
    /**
     * A plain GET to the bind URL parsed as SkinInfo; the phone argument is not sent with the
     * request but passed as the task code through startWithCode.
     */
    public void fetchSkinInfo(int phone, TaskCallbackWithCode<SkinInfo> taskCallbackWithCode) {
        ServiceProvider.createBuilder().url(AppConfig.isBindUrl).get().resultType(SkinInfo.class).callback(taskCallbackWithCode).startWithCode(phone);
    }
    /**
     * Static. Access token, device id and time go to both CoreProvider preferences and SdkCore
     * settings, and the expire time only to preferences. The PrefsUtil login flag is set last,
     * after all values have been written.
     */
    public  static  void saveSkinInfo(SkinInfo skinInfo){
        CoreProvider.getPreferences().setAccessToken(skinInfo.access_token);
        SdkCore.getSettings().setAccessToken(skinInfo.access_token);
        CoreProvider.getPreferences().setDeviceId(skinInfo.deviceId);
        SdkCore.getSettings().setDeviceId(skinInfo.deviceId);
        CoreProvider.getPreferences().setTime(skinInfo.time);
        CoreProvider.getPreferences().setExpireTime(skinInfo.expiretime);
        SdkCore.getSettings().setTime(skinInfo.time);
        PrefsUtil.saveDeviceInfo(skinInfo);
        PrefsUtil.putBoolean(PrefsUtil.isLogin, true);
    }

    /**
     * The argument is concatenated directly onto deviceApiUrl with no separator added, so it must
     * carry its own path form. No result type is set, so the callback is raw.
     */
    public void fetchByPath(String string, TaskCallbackWithCode taskCallbackWithCode) {
        ServiceProvider.createBuilder().url(AppConfig.deviceApiUrl+string).get().callback(taskCallbackWithCode).start();
    }

    /**
     * A GET to the device URL, parsed as DeviceOnLine.
     */
    public void fetchDeviceOnLine( TaskCallbackWithCode<DeviceOnLine> taskCallbackWithCode){
     ServiceProvider.createBuilder().url(AppConfig.deviceUrl).get().callback(taskCallbackWithCode).resultType(DeviceOnLine.class).start();
    }


    /**
     * Saves the download into the disk file directory resolved from the application context; the
     * callback receives the resulting File.
     */
    public void downloadFile(String fileUrl, TaskCallbackWithCode<File> taskCallbackWithCode) {
        CoreProvider.createTask().url(fileUrl).saveDir(FileUtil.getDiskFileDir(AppContext.getInstance())).asFile().callback(taskCallbackWithCode).start();
    }

    /**
     * Same as downloadFile, with a listener attached for progress updates during the transfer.
     */
    public void downloadFileWithProgress(String fileUrl, CoreProvider.DownloadProgressListener downloadProgressListener, TaskCallbackWithCode<File> taskCallbackWithCode) {
        CoreProvider.createTask().url(fileUrl).progressListener(downloadProgressListener).saveDir(FileUtil.getDiskFileDir(AppContext.getInstance())).asFile().callback(taskCallbackWithCode).start();
    }

    /**
     * Posts to the unbind URL a JSON body with keys mobile, code and id, the last taken from the
     * on argument. The body is serialised to a string and passed through body(), unlike the
     * jsonBody calls further down.
     */
    public void submitMobileCode(String phone,String code, String on ,TaskCallbackWithCode taskCallbackWithCode){


        JsonObject object = new JsonObject();
        object.addProperty("mobile",phone);
        object.addProperty("code",code);
        object.addProperty("id",on);

        ServiceProvider.createBuilder().withHeaders().url(AppConfig.unbindDeviceUrl).post().body(object.toString()).callback(taskCallbackWithCode).start();
    }

    /**
     * The id field is the account id read from preferences, so it reflects whatever account was
     * stored last.
     */
    public void changeMobile(String phone,String code,String password,TaskCallbackWithCode taskCallbackWithCode){

        JsonObject object = new JsonObject();
        object.addProperty("newMobile",phone);
        object.addProperty("code",code);
        object.addProperty("password",password);
        object.addProperty("id", CoreProvider.getPreferences().getAccountId());

        ServiceProvider.createBuilder().withHeaders().url(AppConfig.changeBindUrl).post().body(object.toString()).callback(taskCallbackWithCode).start();
    }

    /**
     * The group id is sent under the key couponGroudId exactly as spelled, so the server's field
     * name must match it; the object goes through jsonBody.
     */
    public void useCoupon(int type,int id,String couponId,String couponGroupId,TaskCallbackWithCode taskCallbackWithCode){

        JsonObject object = new JsonObject();
        object.addProperty("id",id);
        object.addProperty("type",type);
        object.addProperty("couponId",couponId);
        object.addProperty("couponGroudId",couponGroupId);

        ServiceProvider.createBuilder().withHeaders().url(AppConfig.readSignCouponUrl).post().jsonBody(object).callback(taskCallbackWithCode).start();
    }

    /**
     * The id is appended to msgUrl and the paging values are sent as string params, e.g. pageIndex
     * 2 and pageSize 20 become pageindex "2" and pagesize "20"; the result is parsed as
     * MessagePush.
     */
    public void fetchMessagePush(int id,int pageIndex,int pageSize,TaskCallbackWithCode taskCallbackWithCode){

        ServiceProvider.createBuilder().withHeaders().url(AppConfig.msgUrl+id).get().param("pageindex",pageIndex+"").param("pagesize",pageSize+"").resultType(MessagePush.class).callback(taskCallbackWithCode).start();
    }

    /**
     * The banner id is appended directly to bannerUrl and the result is parsed as BanderInfo.
     */
    public void fetchBanderInfo(int id, TaskCallbackWithCode<BanderInfo> taskCallbackWithCode){
        ServiceProvider.createBuilder().url(AppConfig.bannerUrl+id).get().callback(taskCallbackWithCode).resultType(BanderInfo.class).start();
    }

    /**
     * A GET to the read-sign URL, parsed as ClockIn.
     */
    public void fetchClockIn(TaskCallbackWithCode<ClockIn> taskCallbackWithCode){
        ServiceProvider.createBuilder().url(AppConfig.readSignUrl).get().callback(taskCallbackWithCode).resultType(ClockIn.class).start();
    }

    /**
     * dateInfo is appended directly to the detail URL, so its format must match what that path
     * expects.
     */
    public void fetchClockInDetail(String dateInfo,TaskCallbackWithCode<ClockInDetail> taskCallbackWithCode){
        ServiceProvider.createBuilder().url(AppConfig.readSignDetailUrl+dateInfo).get().resultType(ClockInDetail.class).callback(taskCallbackWithCode).start();
    }

    /**
     * A GET to the card URL, parsed as CardUseInfo.
     */
    public void fetchCardUseInfo(TaskCallbackWithCode<CardUseInfo> taskCallbackWithCode){
        ServiceProvider.createBuilder().url(AppConfig.readSignCardUrl).get().callback(taskCallbackWithCode).resultType(CardUseInfo.class).start();
    }
    /**
     * cardId goes both into the URL and into the body as "type": for cardId 3 the URL is
     * readSignCardPrefixUrl followed by "3" and the body is {"type":3}. The response is parsed as
     * GetCard.
     */
    public void drawCard(int cardId,TaskCallbackWithCode<GetCard> taskCallbackWithCode){

        JsonObject paramsBody = new JsonObject();
        paramsBody.addProperty("type",cardId);

        ServiceProvider.createBuilder().withHeaders().url(AppConfig.readSignCardPrefixUrl+cardId).jsonBody(paramsBody).post().resultType(GetCard.class).callback(taskCallbackWithCode).start();
    }
    /**
     * The day string is both appended to the patch URL and sent in the body as "day"; the callback
     * is raw.
     */
    public void fetchDayRecord(String day,TaskCallbackWithCode taskCallbackWithCode){
        JsonObject paramsBody=new JsonObject();
        paramsBody.addProperty("day",day);
        ServiceProvider.createBuilder().withHeaders().url(AppConfig.readSignPatchUrl+day).jsonBody(paramsBody).post().callback(taskCallbackWithCode).start();
    }
    /**
     * Same pattern as fetchDayRecord, but against the read-sign prefix URL.
     */
    public void fetchDayStat(String day ,TaskCallbackWithCode taskCallbackWithCode){
        JsonObject paramsBody=new JsonObject();
        paramsBody.addProperty("day",day);
        ServiceProvider.createBuilder().withHeaders().url(AppConfig.readSignPrefixUrl+day).jsonBody(paramsBody).post().callback(taskCallbackWithCode).start();
    }
    /**
     * The boolean is appended to the URL as "true" or "false" and also sent in the body as "on",
     * e.g. state true gives the URL ending "true" and the body {"on":true}.
     */
    public void setNotifySwitch(boolean state,TaskCallbackWithCode callbackWithCode){
        JsonObject paramsBody=new JsonObject();
        paramsBody.addProperty("on",state);
        ServiceProvider.createBuilder().withHeaders().url(AppConfig.readSignSwitchUrl+state).jsonBody(paramsBody).post().callback(callbackWithCode).start();
    }

}
