/*
 * Wraps the account calls the app makes to its server: requesting a verification code, logging in
 * or registering, and fetching, updating or registering baby info, plus several
 * token-authenticated GET queries. The first group builds an action bean and passes it to
 * RequestInfoUtil.baseRequestForBanDU, together with a Gson Type for the reply and a Task.OnRreOK
 * hook that receives the parsed response. On success that hook copies ids, the token and profile
 * data into the shared Task.engine() and account manager state. The GET queries use the Task2
 * builder directly and read the token and ids stored there, so a successful login_reg must come
 * before them.
 */
package com.lannezo.bandubao.user;

import android.os.Build;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.common.Constants;
import com.lannezo.bandubao.net.Task2;
import com.lannezo.bandubao.user.bean.User;
import com.lannezo.bandubao.user.bean.UserLevel;
import com.lannezo.bandubao.util.PreferenceUtil;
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
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.RequestInfoUtil;
import com.lannezo.robot.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

public class UserManager {

    /**
     * Declared volatile so a thread that reads a non-null instance outside the lock also sees the
     * object fully constructed, as double-checked locking requires.
     */
    private static volatile UserManager instance;

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public String TAG = UserManager.class.getSimpleName();

    /**
     * Sends only the phone number, as a TestifyAction under the Verify action, and posts it to
     * Verify's URL. The raw Response class means the reply's result is not mapped to a bean. No
     * session state is changed here; the caller's listener gets the outcome.
     */
    public void getPhoneCode(String phone, final Task.OnHttp<Response<?>> listener) {
        Request request = RequestInfoUtil.getBanduBaoRequestBean();
        TestifyAction testifyAction = new TestifyAction();
        testifyAction.mobile = phone;
        request.setAction(Action.Verify.getAction(), testifyAction);
        Task.start()
                .taskId(Action.Verify.getUrl())
                .from(request)
                .responseClass(Response.class)
                .post()
                .setHttpListener(listener)
                .fire();

    }

    /**
     * Both the verification code and the password are sent; autoLogin replays this with an empty
     * code. On success the phone and password stored in the engine come from these arguments, not
     * from the reply, so a later autoLogin can resend them.
     */
    public void login_reg(final String mobile, final String yzm, final String password, final Task.OnHttp<Response<?>> listener) {

        RegAndLoginAction actionData = new RegAndLoginAction();
        actionData.mobile = mobile;
        actionData.verifycode = yzm;
        actionData.password = password;

        // The anonymous TypeToken subclass keeps the User type argument at runtime, so the reply's
        // result is parsed into a User. This is what makes the cast in the hook hold.
        Type type = new TypeToken<Response<User>>() {
        }.getType();

        RequestInfoUtil.baseRequestForBanDU(Action.Login_Reg, actionData, type, listener, new Task.OnRreOK<Response<?>>() {
            public Response<?> taskPreOk(String taskID, Response<?> responseObj) {

                // Session state is overwritten only when the reply is a success and has a result,
                // so a failed login leaves the previous ids and token in place.
                if (responseObj.isSuccess() && responseObj.result != null) {
                    User user = (User) responseObj.result;
                    Task.engine().setCurUserId(user.userid);
                    Task.engine().setBoundHardWareId(user.hardwareid);
                    Task.engine().setBoundHardWareType(user.hardwaretype);
                    Task.engine().setBabyId(user.babyid);
                    Task.engine().setUserRole(user.role);
                    Task.engine().setUserPhone(mobile);
                    Task.engine().setPassWord(password);
                    Task.engine().setToken(user.token);
                    Task.engine().setGroupId(user.groupid);

                    Log.e("login_reg", "setToken");

                    // Stores the user in preferences as well as in the in-memory engine fields set
                    // above.
                    PreferenceUtil.saveUser(user);
                    PreferenceUtil.saveChannelInfo(user.channelinfo);

                    // The relation group is replaced only when the reply includes relations, so a
                    // reply without them keeps whatever group was stored before.
                    if (user.relations != null) {
                        Task.engine().setRelationGroup(user.relations);
                    }

                }
                return responseObj;
            }
        });
    }

    /**
     * The user id and token are read from the engine at call time, so this must run after
     * login_reg has stored them. On success, both the baby info and the user's own info from the
     * reply are cached in the account manager.
     */
    public void getBabyInfo(final int babyid, final Task.OnHttp<Response<?>> listener) {
        GetMineInfoAction actionData = new GetMineInfoAction();
        actionData.babyid = babyid;
        actionData.userid = Task.engine().getCurUserId();
        actionData.token = Task.engine().getToken();
        Type type = new TypeToken<Response<GetMineInfoResult>>() {
        }.getType();
        RequestInfoUtil.baseRequestForBanDU(Action.GetMineInfo, actionData, type, listener, new Task.OnRreOK<Response<?>>() {
            public Response<?> taskPreOk(String taskID, Response<?> responseObj) {
                if (responseObj.isSuccess()) {
                    GetMineInfoResult getMineInfoResult = (GetMineInfoResult) responseObj.result;
                    Task.getAccountManagerV2().setBabyInfo(getMineInfoResult.babyinfo);
                    Task.getAccountManagerV2().setMineInfo(getMineInfoResult.myinfo);
                }
                return responseObj;
            }
        });
    }

    /**
     * The raw Response type means no result bean is parsed. On success the cached baby info is set
     * to the same object the caller passed, not to data from the server.
     */
    public void updateBabyInfo(final BabyInfo info, final Task.OnHttp<Response<?>> listener) {
        //更新宝宝信息
        UpdateBabyInfoAction actionData = new UpdateBabyInfoAction();
        actionData.initAllId();
        actionData.babyinfo = info;
        // The baby id comes from the engine, where login_reg or saveBabyInfo put it.
        actionData.babyid = Task.engine().getBabyId();
        Type type = new TypeToken<Response>() {
        }.getType();
        RequestInfoUtil.baseRequestForBanDU(Action.UpdateBabyInfo, actionData, type, listener, new Task.OnRreOK<Response<?>>() {
            public Response<?> taskPreOk(String taskID, Response<?> responseObj) {
                if (responseObj.isSuccess()) {
                    Task.getAccountManagerV2().setBabyInfo(info);
                }
                return responseObj;
            }
        });
    }

    /**
     * Registers a baby under the given relation. On success the server's new baby id and group id
     * replace the engine's values and the relation is stored too, so hasRegBaby in Login reports
     * true afterwards when that id is above zero.
     */
    public void saveBabyInfo(final String relation, final BabyInfo babyInfo, final Task.OnHttp<Response<?>> listener) {

        RegBabyInfoAction actionData = new RegBabyInfoAction();
        actionData.initAllId();
        actionData.relation = relation;
        actionData.babyinfo = babyInfo;

        Type type = new TypeToken<Response<RegBabyInfoResult>>() {
        }.getType();

        RequestInfoUtil.baseRequestForBanDU(Action.RegBabyInfo, actionData, type, listener, new Task.OnRreOK<Response<?>>() {
            public Response<?> taskPreOk(String taskID, Response<?> responseObj) {
                if (responseObj.isSuccess()) {
                    RegBabyInfoResult result = (RegBabyInfoResult) responseObj.result;
                    Task.engine().setBabyId(result.babyid);
                    Task.engine().setGroupId(result.groupid);
                    Task.engine().setRelation(relation);
                    Task.getAccountManagerV2().setBabyInfo(babyInfo);
                }
                return responseObj;
            }
        });
    }


    /**
     * GET to the USER_LEVEL address with the reply parsed as UserLevel. Every Task2 call here
     * sends the same headers: the millisecond timestamp, a requestid made of a random UUID string
     * with the milliseconds appended, the stored token as a Bearer credential, and device details
     * from android.os.Build and the application object.
     */
    public void getUserLevel(Task.OnHttp<UserLevel> listener){
        Task2.start()
                .taskId(Constants.USER_LEVEL)
                .responseType(UserLevel.class)
                .get()
                .setHttpListener(listener)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid",  UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer "+ Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }




    /**
     * The response type is the raw List, so Gson fills it with its default element types, such as
     * maps for JSON objects, rather than a bean class.
     */
    public void bindDevice(Task.OnHttp<List> listener){
        Type type = new TypeToken<List>(){}.getType();
        Task2.start()
                .taskId(Constants.USER_BIND_DEVICE)
                .get()
                .responseType(type)
                .setHttpListener(listener)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid",  UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }

    /**
     * The hardware id is appended straight onto the DEVICE_ID constant with no separator, so for
     * an id of 42 the task id is DEVICE_ID followed directly by 42.
     */
    public void bindDeviceId(String hardwareId,Task.OnHttp<List> listener){
        Type type = new TypeToken<List>(){}.getType();
        Task2.start()
                .taskId(Constants.DEVICE_ID + hardwareId)
                .get()
                .responseType(type)
                .setHttpListener(listener)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid",  UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer "+ Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }

    /**
     * No listener or response type is set, so the reply is not passed to any caller of this
     * method.
     */
    public void getSystemMessage(){
        Task2.start()
                .taskId(Constants.SYSTEM_MESSAGE)
                .get()
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid",  UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer "+ Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }



}
