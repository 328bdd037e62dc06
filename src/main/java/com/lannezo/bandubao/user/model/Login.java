/*
 * Holds login helpers used around the account flow: checking whether a baby is registered, opening
 * the baby-info screen, loading baby info after login, and logging in again with saved
 * credentials. All of them read or write the shared Task.engine() state. autoLogin works only
 * after a successful login_reg has stored the phone and password there.
 */
package com.lannezo.bandubao.user.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannezo.bandubao.user.UserManager;
import com.lannezo.bandubao.user.bean.User;
import com.lannezo.bandubao.user.ui.UserInfoActivity;
import com.lannezo.bandubao.util.PreferenceUtil;
import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.app.utils.LogBase;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.RequestInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Login extends LogBase {
    /**
     * The constructor is private, so the only way to get an instance is through getBiz.
     */
    private Login() {}

    private static Login instance;
    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static Login getBiz(){
        if (instance == null ){
            instance = new Login();
        }
        return instance;
    }

    /**
     * Both null and any value at or below zero mean no baby. For example, -1 returns false and 7
     * returns true.
     */
    public boolean hasRegBaby(){
        Integer babyId = Task.engine().getBabyId();
        logD("babyId = " + babyId);
        return (babyId != null) && (babyId > 0);
    }

    /**
     * Posts the work to the UI thread before starting the activity. finish then closes the calling
     * screen, so pressing back does not return to it.
     */
    public void gotoEditBabyInfo(final Activity activity) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * -1 is treated as the no-baby value here. The null listener means the fetched info only
     * updates the cached account state.
     */
    public void login(){
        if (Task.engine().getBabyId() != -1){
            //需要获取宝宝信息
            UserManager.getInstance().getBabyInfo(Task.engine().getBabyId(), null);
        }
    }

    /**
     * Returns true when both a stored phone and a stored password are non-empty and the request
     * has been sent, not when the login has succeeded. The verification code is left empty because
     * the password is sent instead.
     */
    public boolean autoLogin(Task.OnHttp<Response<?>> listener){
        boolean result = false;
        String phone = Task.engine().getUserPhone();
        String pass = Task.engine().getPassWord();
        logD("autoLogin : " +phone);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass)){
            Task.getAccountManagerV2().login_reg(phone, "", pass, listener);
            login_reg(phone, "", pass, listener);
            result = true;
        }
        return result;
    }



    /**
     * On success this stores the same engine and preference fields as UserManager.login_reg.
     */
    public void login_reg(final String mobile, final String yzm, final String password, final Task.OnHttp<Response<?>> listener) {

        RegAndLoginAction actionData = new RegAndLoginAction();
        actionData.mobile = mobile;
        actionData.verifycode = yzm;
        actionData.password = password;

        Type type = new TypeToken<Response<User>>() {
        }.getType();

        RequestInfoUtil.baseRequestForBanDU(Action.Login_Reg, actionData, type, listener, new Task.OnRreOK<Response<?>>() {
            public Response<?> taskPreOk(String taskID, Response<?> responseObj) {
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

                    PreferenceUtil.saveUser(user);
                    PreferenceUtil.saveChannelInfo(user.channelinfo);

                    if (user.relations != null) {
                        Task.engine().setRelationGroup(user.relations);
                    }

                }
                return responseObj;
            }
        });
    }

}
