/*
 * Builds requests for the organisation endpoints in ApiPath and hands each one to the shared
 * network manager. Every method follows one pattern: it takes a fresh Request from
 * BaseManager.getRequest(), fills an action bean with the arguments and calls initAllId() on it.
 * It then attaches the bean with setAction under an ApiPath path and starts a JSON-mode task at
 * the same ApiPath's URL, with a Gson result type and the caller's callback. All methods return
 * void, so results reach the caller only through the callbacks. getOrgInfo and resetPw add a
 * pre-callback that writes server data into CoreProvider preferences.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.account.RegOrgAction;
import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.orgbean.AddRuleAction;
import com.lannezo.robot.app.appbean.orgbean.BatchCollDetailAction;
import com.lannezo.robot.app.appbean.orgbean.BatchCollSendAction;
import com.lannezo.robot.app.appbean.orgbean.CollSendAction;
import com.lannezo.robot.app.appbean.orgbean.CollSendDetailResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendListResult;
import com.lannezo.robot.app.appbean.orgbean.DelRuleAction;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherAction;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 绘本馆管理者
 **/
public class ORGManager extends BaseManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object without
     * any locking.
     */
    private static final ORGManager instance = new ORGManager();

    public static ORGManager getInstance() {
        return instance;
    }


    /**
     * 更新绘本馆信息
     *
     * @param image     图像
     * @param callback
     */
    public void updateOrgInfo(String image, String province, final String city, String area,
                              String detail, String desc,
                              String name, String telephone, CoreProvider.TaskCallbackWithCode<Response> callback) {
        // A new Request for each call; the action attached by setAction below decides which server
        // operation it carries.
        Request request = getRequest();
        RegOrgAction action = new RegOrgAction();
        action.image = image ;
        action.province = province;
        action.city = city ;
        action.area = area ;
        action.detail = detail;
        action.name = name ;
        action.telephone = telephone ;
        action.desc = desc ;
        // Called after every field is filled and before setAction attaches the action; each method
        // in this class keeps that order.
        action.initAllId();
        // The path given to setAction and the URL given to the task both come from
        // ORG_UPDATE_INFO, so switching endpoints means changing both lines together.
        request.setAction(ApiPath.ORG_UPDATE_INFO.getPath(), action);
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can parse the
        // reply; here it is a raw Response with no typed result.
        Type type = new TypeToken<Response>() {
        }.getType();

        // The builder sends the request in JSON mode and gives the parsed Response to callback; in
        // every chain here start() comes last, after url, request, resultType and callback are
        // set.
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_UPDATE_INFO.getUrl())
                .request(request)
                .resultType(type)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 更新绘本馆信息
     *
     * @param image     图像
     * @param callback
     */
    public void updateOrgInfo(String image, String province, final String city, String area,
                              String detail, String desc, CoreProvider.TaskCallbackWithCode<Response> callback) {
        // Short form without name and telephone: both go to the full overload as null, so only the
        // image, address and description fields carry caller values.
        updateOrgInfo(image, province, city, area, detail, desc, null, null, callback);
    }

    /**
     * 获取绘本馆收送绘本列表
     *
     * @param type
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void getCollSendList(int type, int pageindex, int pagesize,
                                CoreProvider.TaskCallbackWithCode<Response<CollSendListResult>> callback) {
        Request request = getRequest();
        CollSendAction action = new CollSendAction();
        // type, pageindex and pagesize are copied as given, without range or sign checks.
        action.type = type;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(ApiPath.ORG_COLLSENDLIST.getPath(), action);
        Type resultType = new TypeToken<Response<CollSendListResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_COLLSENDLIST.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 收送绘本
     *
     * @param booklist
     * @param callback
     */
    public void sendCollectBook(boolean collect, List<IsbnBookResult.Book> booklist,
                                CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        BatchCollSendAction action = new BatchCollSendAction();
        action.booklist = booklist;
        action.initAllId();
        // collect picks the endpoint: true goes to ORG_BATCH_COLLECTBOOK and false to
        // ORG_BATCH_SENDBOOK. The same ternary is repeated for the URL below, so path and URL
        // always name the same endpoint.
        request.setAction(((collect ? ApiPath.ORG_BATCH_COLLECTBOOK : ApiPath.ORG_BATCH_SENDBOOK)).getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(((collect ? ApiPath.ORG_BATCH_COLLECTBOOK : ApiPath.ORG_BATCH_SENDBOOK)).getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 获取收送历史记录
     *
     * @param id
     * @param callback
     */
    public void getCollSendDetail(String id, CoreProvider.TaskCallbackWithCode<Response<CollSendDetailResult>> callback) {
        Request request = getRequest();
        BatchCollDetailAction action = new BatchCollDetailAction();
        // The id string is sent unchanged; a null or empty id is not checked here.
        action.id = id;
        action.initAllId();
        request.setAction(ApiPath.ORG_COLLSEND_DETAIL.getPath(), action);
        Type resultType = new TypeToken<Response<CollSendDetailResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_COLLSEND_DETAIL.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 绘本馆信息
     *
     * @param callback
     */
    public void getOrgInfo(CoreProvider.TaskCallbackWithCode<Response<OrgInfoResult>> callback) {
        Request request = getRequest();
        // The query takes no arguments, so a bare BaseActionData is sent after initAllId.
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.ORG_MYINFO.getPath(), action);
        Type resultType = new TypeToken<Response<OrgInfoResult>>() {
        }.getType();
        // Unlike the plain calls, this chain adds a preCallback whose taskPreOk receives the
        // parsed Response and returns data itself rather than a new object.
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_MYINFO.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .preCallback(new CoreProvider.PreTaskCallback<Response<OrgInfoResult>>() {
                    @Override
                    public Object taskPreOk(String key, Response<OrgInfoResult> data) {
                        // Preferences are written only when the reply succeeded and result is
                        // non-null: the result is turned into JSON by JsonUtils2 and stored
                        // through saveOrgInfo. A failed call writes nothing and only logs desc.
                        if (data.isSuccess() && data.result != null) {
                            Logger.debug("orgInfo", "获取 绘本馆 ，记录信息：" + data.toString());
                            //储存起来，进行管理
                            CoreProvider.getPreferences().saveOrgInfo(JsonUtils2.toJson(data.result));
                        } else {
                            Logger.debug("orgInfo", "注册失败" + data.desc);
                        }
                        return data;
                    }
                }).callback(callback)
                .start();
    }

    /**
     * 重置密码
     *
     * @param phone
     * @param verifycode
     */
    public void resetPw(final String phone, String verifycode, final String newPw, CoreProvider.TaskCallbackWithCode<Response<RegOrgResult>> callback) {
        // phone and newPw are final because the anonymous pre-callback below reads them once the
        // reply arrives.
        Request request = getRequest();
        RegOrgAction action = new RegOrgAction();
        action.mobile = phone;
        action.verifycode = verifycode;
        action.password = newPw;
        action.initAllId();
        request.setAction(ApiPath.ORG_RESET_PASSWD.getPath(), action);
        Type resultType = new TypeToken<Response<RegOrgResult>>() {
        }.getType();
        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_RESET_PASSWD.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .preCallback(new CoreProvider.PreTaskCallback<Response<RegOrgResult>>() {
                    @Override
                    public Object taskPreOk(String key, Response<RegOrgResult> data) {
                        // On success, the pre-callback stores the phone, the new password and the
                        // token from the result in preferences. On failure nothing is stored and
                        // desc is logged; data is returned in both cases.
                        if (data.isSuccess()) {
                            Logger.debug("orgInfo", "修改密码，记录信息：" + data.toString());
                            CoreProvider.getPreferences().savePhone(phone);
                            CoreProvider.getPreferences().savePassword(newPw);
                            CoreProvider.getPreferences().saveToken(data.result.token);
                        } else {
                            Logger.debug("orgInfo", "修改密码 失败 " + data.desc);
                        }
                        return data;
                    }
                }).callback(callback)
                .start();

    }


    /**
     * 添加规则
     *
     * @param name
     * @param value
     * @param type
     * @param callback
     */
    public void addRule(final String name, final String value, String type, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        AddRuleAction action = new AddRuleAction();
        // The single rule is wrapped in a new list because the action sends rules as a list; this
        // method sets type, while the first motifyRule sets id instead.
        action.rules = new ArrayList<OrgInfoResult.Rule>();
        OrgInfoResult.Rule rule = new OrgInfoResult.Rule();
        rule.name = name;
        rule.value = value;
        rule.type = type;
        action.rules.add(rule);
        action.initAllId();
        request.setAction(ApiPath.ORG_ADD_RULES.getPath(), action);
        Type resultType = new TypeToken<Response<CollSendDetailResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_ADD_RULES.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 修改规则
     *
     * @param name
     * @param value
     * @param id
     * @param callback
     */
    public void motifyRule(final String name, final String value, int id, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        AddRuleAction action = new AddRuleAction();
        action.rules = new ArrayList<OrgInfoResult.Rule>();
        OrgInfoResult.Rule rule = new OrgInfoResult.Rule();
        rule.name = name;
        rule.value = value;
        // Edits are keyed by id: type is left unset, and the same one-rule list shape as addRule
        // is sent to ORG_UPDATE_RULE.
        rule.id = id;
        action.rules.add(rule);
        action.initAllId();
        request.setAction(ApiPath.ORG_UPDATE_RULE.getPath(), action);
        Type resultType = new TypeToken<Response<CollSendDetailResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_UPDATE_RULE.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 修改规则
     *
     * @param rule
     * @param callback
     */
    public void motifyRule(CoreProvider.TaskCallbackWithCode<Response> callback, OrgInfoResult.Rule... rule) {
        Request request = getRequest();
        AddRuleAction action = new AddRuleAction();
        // Varargs form: each given Rule is appended as is, so several rules can be updated in one
        // request; a call with no rules appends nothing.
        action.rules.addAll(Arrays.asList(rule));
        action.initAllId();
        request.setAction(ApiPath.ORG_UPDATE_RULE.getPath(), action);
        Type resultType = new TypeToken<Response<CollSendDetailResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_UPDATE_RULE.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 删除规则
     *
     * @param id
     * @param callback
     */
    public void delRule(int id, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        DelRuleAction action = new DelRuleAction();
        // Deletion needs only the rule id; no name, value or type is sent.
        action.id = id;
        action.initAllId();
        request.setAction(ApiPath.ORG_DELETE_RULE.getPath(), action);
        Type resultType = new TypeToken<Response<CollSendDetailResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_DELETE_RULE.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 获取绘本馆老师列表
     *
     * @param callback
     */
    public void getTeacherList(CoreProvider.TaskCallbackWithCode<Response<TeacherListResult>> callback) {
        Request request = getRequest();
        // No arguments besides the callback, so a bare BaseActionData is sent, as in getOrgInfo.
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiPath.ORG_TEACHER_LIST.getPath(), action);
        Type resultType = new TypeToken<Response<TeacherListResult>>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_TEACHER_LIST.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }

    /**
     * 根据老师id删除老师
     *
     * @param teacherid
     * @param callback
     */
    public void delTeacher(int teacherid, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        TeacherAction action = new TeacherAction();
        // The teacher is chosen by this number alone; no other TeacherAction field is set.
        action.teacherid = teacherid;
        action.initAllId();
        request.setAction(ApiPath.ORG_TEACHER_DEL.getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(ApiPath.ORG_TEACHER_DEL.getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


    /**
     * 添加老师账号
     *
     * @param isadd    添加还是编辑 ，true ： 添加
     * @param name
     * @param password
     * @param teacerid
     * @param callback
     */
    public void addTeacherAcc(boolean isadd, String name, String password, int teacerid, CoreProvider.TaskCallbackWithCode<Response> callback) {
        Request request = getRequest();
        TeacherAction action = new TeacherAction();
        action.name = name;
        action.password = password;
        // teacherid is set only when editing; when adding it keeps TeacherAction's default, and
        // name and password are sent either way. For example, addTeacherAcc(true, "t1", "pw", 7,
        // cb) ignores 7 and posts to ORG_TEACHER_ADD.
        if (!isadd) {
            action.teacherid = teacerid;
        }

        action.initAllId();
        // isadd chooses ORG_TEACHER_ADD or ORG_TEACHER_MODIFY, and the same choice is repeated for
        // the URL so that path and URL match.
        request.setAction(((isadd ? ApiPath.ORG_TEACHER_ADD : ApiPath.ORG_TEACHER_MODIFY)).getPath(), action);
        Type resultType = new TypeToken<Response>() {
        }.getType();

        CoreProvider.getNetManager()
                .newTask()
                .url(((isadd ? ApiPath.ORG_TEACHER_ADD : ApiPath.ORG_TEACHER_MODIFY)).getUrl())
                .request(request)
                .resultType(resultType)
                .jsonMode()
                .callback(callback)
                .start();
    }


}
