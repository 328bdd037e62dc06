/*
 * Sends the teacher-side server calls: profile reads and edits, plus creating, listing, updating,
 * leaving and deleting classes and removing class members. Most methods build a Request, fill an
 * action, call initAllId, attach it under an ApiPath path and start a JSON task at that ApiPath's
 * URL, passing the parsed Response to the caller's callback. getTeacherHead differs: it takes the
 * URL from the caller, attaches no action and uses plain mode. getTeacherInfo also saves the
 * fetched teacher data to CoreProvider preferences through a pre-callback. Several methods take
 * classid as a String and convert it with Integer.parseInt.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.TeacherInfoAction;
import com.lannezo.robot.app.appbean.teacher.ClassMateAction;
import com.lannezo.robot.app.appbean.teacher.ClassmateResult;
import com.lannezo.robot.app.appbean.teacher.CreatClassAction;
import com.lannezo.robot.app.appbean.teacher.DelMemberAction;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.appbean.teacher.TeacherLoginResult;
import com.lannezo.robot.app.appbean.teacher.UserMsgBean;
import com.lannezo.robot.phone.core.CoreProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TeacherManager extends BaseManager {
    /**
     * Eager singleton, built at class load, so getInstance always hands back this object.
     */
    private static final TeacherManager instance = new TeacherManager();

    public static TeacherManager getInstance() {
        return instance;
    }


    /**
     * 获取老师头像
     *
     * @param url
     * @param callback
     */

    public void getTeacherHead(String url, CoreProvider.TaskCallbackWithCode<Response> callback) {
        // No setAction call here: the request goes out as getRequest() returns it, and the
        // endpoint is the caller's url rather than an ApiPath entry.
        Request request = getRequest();
        // The request is sent as plain text (plainMode), not JSON; the answer is read as a Response.
        Type resultType = new TypeToken<Response>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(url)
                .request(request)
                .resultType(resultType)
                .plainMode()
                .callback(callback)
                .start();
    }

    /**
     * 更改老师资料
     *
     * @param bean
     * @param callback
     */
    public void motifyTeacherInfo(UserMsgBean bean, CoreProvider.TaskCallbackWithCode<Response> callback) {
        // bean must be non-null, because its fields are read directly; only nickname, image and
        // desc are copied, so other UserMsgBean fields are not sent.
        Request request = getRequest();
        TeacherInfoAction action = new TeacherInfoAction();
        action.nickname = bean.nickname;
        action.image = bean.image;
        action.desc = bean.desc;
        action.initAllId();
        request.setAction(ApiPath.TEACHER_UPDATEINFO.getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_UPDATEINFO.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 获取老师资料
     */
    public void getTeacherInfo(CoreProvider.TaskCallbackWithCode<Response<TeacherLoginResult>> callback) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.TEACHER_MYINFO.getPath(), action);
        Type resultType = new TypeToken<Response<TeacherLoginResult>>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_MYINFO.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .preCallback(new CoreProvider.PreTaskCallback<Response<TeacherLoginResult>>() {
                    @Override
                    public Object taskPreOk(String key, Response<TeacherLoginResult> data) {
                        // The result object itself is passed to saveTeacherInfo, not a JSON string
                        // as in ORGManager.getOrgInfo. Nothing is saved unless the reply succeeded
                        // with a non-null result, and data is returned unchanged either way.
                        if (data.isSuccess() && data.result != null) {
                            Logger.debug("orgInfo", "获取 绘本馆 ，记录信息：" + data.toString());
                            //储存起来，进行管理
                            CoreProvider.getPreferences().saveTeacherInfo(data.result);
                        } else {
                            Logger.debug("orgInfo", "获取失败" + data.desc);
                        }
                        return data;
                    }
                }).callback(callback)
                .start();
    }

    /**
     * 老师查看班级列表
     */
    public void getMyClass(CoreProvider.TaskCallbackWithCode<Response<MyClassResult>> callback) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.TEACHER_MYCLASS.getPath(), action);
        Type resultType = new TypeToken<Response<MyClassResult>>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_MYCLASS.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 创建班级
     *
     * @param isupdate 是否更新信息
     * @param name
     * @param image
     * @param classid
     * @param callback
     */
    public void createClass(boolean isupdate, String name, String image, String classid, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        CreatClassAction action = new CreatClassAction();
        action.name = name;
        action.image = image;
        // A null or empty classid becomes null. Otherwise it must be a decimal number: "42"
        // becomes 42, while "4a" makes Integer.parseInt throw NumberFormatException before any
        // request is sent.
        action.classid = TextUtils.isEmpty(classid) ? null : Integer.parseInt(classid);
        action.initAllId();
        // isupdate picks TEACHER_UPDATE_CLASSINFO or TEACHER_CREATE_CLASS, and the same choice is
        // repeated for the URL so both point at one endpoint.
        request.setAction((isupdate ? ApiPath.TEACHER_UPDATE_CLASSINFO : ApiPath.TEACHER_CREATE_CLASS).getPath(), action);
        Type resultType = new TypeToken<Response<MyClassResult>>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(((isupdate ? ApiPath.TEACHER_UPDATE_CLASSINFO : ApiPath.TEACHER_CREATE_CLASS)).getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 获取班级成员列表
     *
     * @param classid
     * @param callback
     */
    public void getUserList(String classid, CoreProvider.TaskCallbackWithCode<Response<ClassmateResult>> callback) {
        Request request = getRequest();
        ClassMateAction action = new ClassMateAction();
        // Unlike createClass, there is no empty check: a null, empty or non-numeric classid makes
        // Integer.parseInt throw NumberFormatException, so no task starts.
        action.classid = Integer.parseInt(classid);
        action.initAllId();
        request.setAction(ApiPath.TEACHER_CLASSMEMBER.getPath(), action);
        Type resultType = new TypeToken<Response<ClassmateResult>>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_CLASSMEMBER.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 移除班级成员
     *
     * @param classid
     * @param memberid
     * @param callback
     */
    public void removeClassmember(String classid, int memberid, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        DelMemberAction action = new DelMemberAction();
        // classid follows the same parse rule as in getUserList; memberid is sent as given to name
        // the member being removed.
        action.classid = Integer.parseInt(classid);
        action.memberid = memberid;
        action.initAllId();
        request.setAction(ApiPath.TEACHER_DEL_MEMBER.getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_DEL_MEMBER.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 退出班级
     *
     * @param classid
     * @param callback
     */
    public void quitClass(String classid, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        DelMemberAction action = new DelMemberAction();
        // Reuses DelMemberAction with only classid filled, so memberid keeps the action's default
        // and the request names just the class.
        action.classid = Integer.parseInt(classid);
        action.initAllId();
        request.setAction(ApiPath.TEACHER_QUIT_CLASS.getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_QUIT_CLASS.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 删除班级
     *
     * @param classid
     * @param callback
     */
    public void delClass(String classid, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        DelMemberAction action = new DelMemberAction();
        // Same action shape as quitClass, but sent to TEACHER_DEL_CLASS; only the endpoint tells a
        // delete apart from a quit.
        action.classid = Integer.parseInt(classid);
        action.initAllId();
        request.setAction(ApiPath.TEACHER_DEL_CLASS.getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.TEACHER_DEL_CLASS.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }
}
