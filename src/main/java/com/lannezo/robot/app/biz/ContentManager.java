/*
 * Singleton that builds the robot app's outgoing push messages and server requests, and keeps
 * per-user message history. Most push helpers fill a PushMsg with a type, version and a JSON or
 * plain-text body, then hand it to the five-argument pushMsg with cmd 0 for ordinary pushes or 1
 * for notification pushes. Request helpers create an ActionData subclass, call initAllId, capture
 * the expected Response generic type with a Gson TypeToken, and send it through baseRequest
 * (chosen by robot mode) or baseRequestForApp. Read and unread history is stored as a JSON list in
 * SharedPreferences under a key made from a prefix plus the current user key.
 */
package com.lannezo.robot.app.biz;

import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.imlib.MsgBean;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.DelAlarmAction;
import com.lannezo.robot.app.appbean.alarm.GetAlarmAction;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.alarm.RegAlarmAction;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.booklist.GetBooklistResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.product.ProductFeedbackAction;
import com.lannezo.robot.app.appbean.state.GetTAStateResult;
import com.lannezo.robot.app.appbean.state.UpdateStateAction;
import com.lannezo.robot.app.appbean.story.QueryStoryAction;
import com.lannezo.robot.app.appbean.story.QueryStoryResult;
import com.lannezo.robot.phone.business.data.push.PushMsg;
import com.lannezo.robot.phone.business.data.push.RecordMsg;
import com.lannezo.robot.phone.business.data.push.StatusMsg;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContentManager {
    private static final String TAG = "ContentManager";
    /**
     * Gates all four log helpers; it starts true and nothing in this class changes it, so every
     * non-empty message is logged.
     */
    private boolean isDebug = true;

    /**
     * Created eagerly when the class loads, so the constructor's log line appears once and
     * getInstance always returns this same object.
     */
    private static final ContentManager sInstance = new ContentManager();

    private ContentManager() {
        //防止new
        logD("ContentManager is init......");
    }

    public static ContentManager getInstance() {
        return sInstance;
    }

    /**
     * Body of the bind-failure push, sent in place of the JSON BindOKMsg that the bind-success
     * push carries.
     */
    public static final String BIND_FAILED = "0";


    public void pushMsg(String topic,
                        PushMsg pushMsg,
                        CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        // Ordinary push: cmd 0 and no extra Bundle.
        pushMsg(topic,  0, pushMsg, callback, null);
    }

    private void pushMsgForNotification(String topic,
                                        PushMsg pushMsg,
                                        CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        // Notification push: cmd 1, the value isNotification recognises, and no extra Bundle.
        pushMsg(topic,  1, pushMsg, callback, null);
    }

    /**
     * 发送绑定成功的信息
     */
    public void pushBindOkMsg(CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        logD("pushBindOkMsg");
        PushMsg pushMessage = new PushMsg();
        pushMessage.setType(1);
        // Sender name is "NUMEN" followed by the hardware id, so an id of 42 gives "NUMEN42"; the
        // bind-failure push builds the same name.
        pushMessage.setFrom_name("NUMEN" + CoreProvider.getPreferences().getHardwareId());
        pushMessage.setVersion(1);
        BindOKMsg okMsg = new BindOKMsg();
        okMsg.hardwareid= CoreProvider.getPreferences().getHardwareId();
        okMsg.hardwaretype="HUIDU_BABY_AND";
        // Body is the BindOKMsg as JSON, carrying the hardware id and a fixed hardware type
        // string.
        pushMessage.setMessage(JsonUtils2.toJson(okMsg));
        pushMsg("APP", pushMessage, callback);
    }

    public void pushMsgToAppForNotification(String s, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        PushMsg pushMessage = new PushMsg();
        // The raw string becomes the body; type and version are left at PushMsg defaults, unlike
        // the bind pushes.
        pushMessage.setMessage(s);
        pushMsgForNotification("APP", pushMessage, callback);
    }

    public void pushMsgToAppForDIYSystemNotification(String message, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        PushMsg pushMsg = new PushMsg();
        pushMsg.setMessage(message);
        Bundle bundle = new Bundle();
        // The Bundle repeats the message and adds a fixed type "system", status "4" and the send
        // time in milliseconds as text; this is the only caller that passes a Bundle.
        bundle.putString("type", "system");
        bundle.putString("message", message);
        bundle.putString("status", "4");
        bundle.putString("time", System.currentTimeMillis() + "");
        pushMsg("APP", 1, pushMsg, callback, bundle);
    }

    /**
     * 发送绑定失败的信息
     */
    public void pushBindFailedMsg(CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        logD("pushBindFailedMsg");
        PushMsg pushMessage = new PushMsg();
        pushMessage.setType(1);
        pushMessage.setFrom_name("NUMEN" + CoreProvider.getPreferences().getHardwareId());
        pushMessage.setVersion(1);
        pushMessage.setMessage(BIND_FAILED);
        pushMsg("APP", pushMessage, callback);
    }


    public void pushRecordMsg(RecordMsg record, String homsg,
                              CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        logD("pushRecordMsg");
        PushMsg pushMessage = new PushMsg();
        pushMessage.setVersion(1);
        pushMessage.setType(7);
        // Overwrites the caller's record time with the current time before serializing, so the
        // passed RecordMsg object is changed.
        record.time = System.currentTimeMillis();
        pushMessage.setMessage(JsonUtils2.toJson(record));
        // The topic comes from the caller (homsg) rather than the fixed "APP" topic.
        pushMsg(homsg, pushMessage, callback);
    }

    public void pushStatusMsg(StatusMsg statusMsg, String topic,
                              CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        logD("pushStatusMsg");
        PushMsg pushMessage = new PushMsg();
        pushMessage.setVersion(1);
        // Status pushes use type 8, record pushes type 7 and bind pushes type 1.
        pushMessage.setType(8);
        pushMessage.setMessage(JsonUtils2.toJson(statusMsg));
        pushMsg(topic, pushMessage, callback);
    }


    /**
     * Common target of all PushMsg overloads: cmd is 0 or 1 and b is non-null only for the DIY
     * system notification.
     */
    public void pushMsg(String topic,
                        int cmd,
                        PushMsg pushMsg,
                        CoreProvider.TaskCallbackWithCode<Response<?>> callback,
                        Bundle b) {


    }

    /***************************************习惯设置**************************/
    public void getBabyHabitInfo(int pageIndex, int pageSize, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        GetAlarmAction action = new GetAlarmAction();
        action.initAllId();
        action.pageindex = pageIndex;
        action.pagesize = pageSize;

        // The anonymous TypeToken subclass keeps the generic argument, so the parsed result field
        // is a GetAlarmResult; regBabyHabitInfo casts to it on that basis.
        Type type = new TypeToken<Response<GetAlarmResult>>() {
        }.getType();
        // Goes through baseRequest, so the robot-mode preference decides whether the TA or the App
        // path is used.
        baseRequest(ApiPath.GetBabyHabitInfo, action, type, callback, null);
    }

    public void regBabyHabitInfo(final boolean on, CoreProvider.TaskCallbackWithCode<Response<?>> callback, final AlarmBean... alarmBeans) {
        final RegAlarmAction action = new RegAlarmAction();
        action.initAllId();
        ArrayList<AlarmBean> list = new ArrayList<>();
        Collections.addAll(list, alarmBeans);
        action.clocklist = list;
        Type type = new TypeToken<Response<GetAlarmResult>>() {
        }.getType();
        // The pre-callback runs before the caller's callback and may swap the response it
        // receives.
        baseRequest(ApiPath.RegBabyHabitInfo, action, type, callback, new CoreProvider.PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String method, Response<?> result) {

                // Only when on is true and the request succeeded with a result;
                // initAlarmInfoToServer passes false, so its batch never reaches this step.
                if (on && result.isSuccess() && result.result != null) {
                    List<AlarmBean> clocklist = ((GetAlarmResult) result.result).clocklist;
                    // Server ids can only be matched when exactly one alarm was sent and exactly
                    // one came back; for example, one new alarm returned with id 12 gets id 12
                    // copied onto the local bean before the change push.
                    if (clocklist.size() == 1) {
                        if (action.clocklist.size() == 1) {
                            action.clocklist.get(0).id = clocklist.get(0).id;
                            pushAlarmChangeMsg(action.clocklist);
                        }
                    }
                }

                // Returned unchanged, so the caller's callback still sees the full response.
                return result;
            }
        });
    }

    private void pushAlarmChangeMsg(List<AlarmBean> alarmBeans) {
    }


    public void delBabyHabitInfo(CoreProvider.TaskCallbackWithCode<Response<?>> callback, final AlarmBean... alarms) {
        DelAlarmAction action = new DelAlarmAction();
        action.initAllId();

        StringBuilder build = new StringBuilder();
        for (AlarmBean a : alarms) {
            // Builds a comma-separated id list, e.g. ids 3 and 7 become "3,7".
            build.append(a.id);
            build.append(",");
        }
        // Drops the trailing comma; with no alarms the builder is empty and deleteCharAt(-1)
        // throws, so at least one alarm must be passed.
        build.deleteCharAt(build.length() - 1);

        action.clockids = build.toString();

        Type type = new TypeToken<Response<GetAlarmResult>>() {
        }.getType();

        // Always sent on the App path, whatever the robot mode.
        baseRequestForApp(ApiPath.DelBabyHabitInfo, action, type, callback, new CoreProvider.PreTaskCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String method, Response<?> result) {
                if (result.isSuccess()) {
                    List<AlarmBean> id = Arrays.asList(alarms);
                    for (AlarmBean a : id) {
                        // Marks each passed bean invalid on success, changing the caller's objects
                        // before the change push.
                        a.isvalid = 0;
                    }
                    pushAlarmChangeMsg(id);
                }
                // Returns null rather than the server response, unlike the pre-callback in
                // regBabyHabitInfo.
                return null;
            }
        });
    }

    /**
     * 投诉
     */
    public void productFeedback(String type, String description, CoreProvider.TaskCallbackWithCode<Response<?>> callback, String... imgs) {
        ProductFeedbackAction action = new ProductFeedbackAction();
        action.initAllId();
        action.type = type;
        action.description = description;
        // With null imgs the images field is never set; an empty array sets it to "".
        if (imgs != null) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < imgs.length; i++) {
                builder.append(imgs[i]);
                // Separator goes only between entries, so {"a.jpg", "b.jpg"} becomes "a.jpg,b.jpg"
                // with no trailing comma.
                if (i != (imgs.length - 1)) {
                    builder.append(",");
                }
            }

            action.images = builder.toString();
        }
        // Raw Response type: the caller gets only the status, with no typed result object.
        Type asType = new TypeToken<Response>() {
        }.getType();
        baseRequestForApp(ApiPath.PRODUCT_FEEDBACK, action, asType, callback, null);
    }


    public void getBookList(CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        BaseActionData baseActionData = new BaseActionData();
        baseActionData.initAllId();
        Type type = new TypeToken<Response<GetBooklistResult>>() {
        }.getType();
        baseRequestForApp(ApiPath.BOOK_LIST, baseActionData, type, callback, null);
    }

    public void initAlarmInfoToServer(String hardwareid) {
        int index = 1;
        // Default alarms get index 1 to 5 in creation order, but are registered in the order 2, 3,
        // 1, 4, 5.
        AlarmBean alarmBean = new AlarmBean("起床", "8:00 AM", "每天", "", index++, 0, hardwareid);
        AlarmBean alarmBean2 = new AlarmBean("睡觉", "9:00 PM", "每天", "", index++, 0, hardwareid);
        AlarmBean alarmBean3 = new AlarmBean("读书", "10:00 AM", "每天", "", index++, 0, hardwareid);
        AlarmBean alarmBean4 = new AlarmBean("睡前故事", "8:00 PM", "每天", "", index++, 0, "20分钟");
        AlarmBean alarmBean5 = new AlarmBean("清晨时光", "8:30 AM", "每天", "", index++, 0, "20分钟");

        // Sent with on=false and no callback, so nothing is reported back and no change push
        // follows.
        regBabyHabitInfo(false, null, alarmBean2, alarmBean3, alarmBean, alarmBean4, alarmBean5);
    }

    public void updateTAStatus(int battery, int wifiConnect, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        UpdateStateAction action = new UpdateStateAction();
        action.initAllId();
        action.eletricqnty = battery;
        action.wifistatus = 1;
        action.status = wifiConnect;
        action.wifiname = "111";

        Type type = new TypeToken<Response>() {
        }.getType();
    }

    public void getTAStatus(CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        BaseActionData action = new BaseActionData();
        action.initAllId();
        Type type = new TypeToken<Response<GetTAStateResult>>() {
        }.getType();
        baseRequestForApp(ApiPath.GetTAState, action, type, callback, null);

    }

    /*** 所有之间请求到机器人的接口 a->s->m->ta *
     *
     *
     * @param method      请求方法
     * @param action      请求参数
     * @param typeOfT     要转为的成的类型
     * @param callback    回调
     * @param preCallback 前回调
     */
    public void baseRequest(ApiPath method, ActionData action, Type typeOfT, CoreProvider.TaskCallbackWithCode<Response<?>> callback, CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        // The robot-mode preference is read on every call, so switching modes affects the next
        // request without any reset.
        if (CoreProvider.getPreferences().isRobotMode()) {
            RequestUtils.requestForTA(method, action, typeOfT, callback, preCallback);
        } else {
            RequestUtils.requestForApp(method, action, typeOfT, callback, preCallback);
        }
    }

    /*** 直接请求A */
    public void baseRequestForApp(ApiPath method, ActionData action, Type typeOfT, CoreProvider.TaskCallbackWithCode<Response<?>> callback, CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        RequestUtils.requestForApp(method, action, typeOfT, callback, preCallback);
    }

    /*** 直接请求TA */
    public void baseRequestForTA(ApiPath method, ActionData action, Type typeOfT, CoreProvider.TaskCallbackWithCode<Response<?>> callback, CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        RequestUtils.requestForTA(method, action, typeOfT, callback, preCallback);
    }

    /**
     * 故事列表
     *
     * @param dialogID 消息的ID
     * @param callback 数据回调
     */
    public void getStoryList(int dialogID, CoreProvider.TaskCallbackWithCode<Response<?>> callback) {
        // Requests stories for the given dialog id with fixed 0 and 100 arguments, routed by robot
        // mode.
        QueryStoryAction action = new QueryStoryAction(dialogID, 0, 100);
        action.initAllId();
        Type type = new TypeToken<Response<QueryStoryResult>>() {
        }.getType();
        baseRequest(ApiPath.QUERY_STORY, action, type, callback, null);
    }

    /**
     * Actual preference keys are these prefixes followed by the user key, so each user's read and
     * unread histories are stored separately.
     */
    public static final String SP_MSG_READ = "MSG_READED";
    public static final String SP_MSG_UNREAD = "MSG_UNREAD";

    public void getReadMsgHistory(List<RecordMsg> recordMsgs) {
        getMsgHistory(SP_MSG_READ, recordMsgs);
    }

    public void getUnReadMsgHistory(List<RecordMsg> recordMsgs) {
        getMsgHistory(SP_MSG_UNREAD, recordMsgs);
    }

    public void getMsgHistory(String key, List<RecordMsg> recordMsgs) {
        // A missing key and a cleared key both yield "", which ends the method below.
        String s = CoreProvider.getPreferences().getSharedPreferences().getString(key + CoreProvider.getPreferences().getUserKey(), "");
        logD("拿取 " + key + " 历史纪录：" + s);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        Type type = new TypeToken<List<RecordMsg>>() {
        }.getType();
        List<RecordMsg> recordMsgs1 = JsonUtils2.fromJsonType(s, type);
        // Appends to the caller's list instead of replacing it, so any entries already in the list
        // are kept.
        recordMsgs.addAll(recordMsgs1);
    }


    public void saveReadHistory(List<RecordMsg> recordMsgs) {
        logD("saveReadHistory size =" + recordMsgs.size());
        saveMsgHistory(SP_MSG_READ, recordMsgs);
    }

    public void saveUnReadHistory(List<RecordMsg> recordMsgs) {
        logD("saveUnReadHistory size =" + recordMsgs.size());
        saveMsgHistory(SP_MSG_UNREAD, recordMsgs);
    }

    public void saveMsgHistory(String ket, List<RecordMsg> recordMsgs) {
        String s = JsonUtils2.toJson(recordMsgs);
        // Replaces the whole stored list with the new JSON; apply() writes to disk asynchronously
        // but updates the in-memory preferences at once.
        CoreProvider.getPreferences().getSharedPreferences().edit().putString(ket + CoreProvider.getPreferences().getUserKey(), s).apply();

    }

    public void clearHistory() {
        // Stores "" rather than removing the keys; getMsgHistory treats "" as no history.
        CoreProvider.getPreferences().getSharedPreferences().edit().putString(SP_MSG_READ + CoreProvider.getPreferences().getUserKey(), "").apply();
        CoreProvider.getPreferences().getSharedPreferences().edit().putString(SP_MSG_UNREAD + CoreProvider.getPreferences().getUserKey(), "").apply();
    }




    /***
     * 打印Error日志
     */
    protected void logE(String msg) {
        // Null and empty messages are dropped, because TextUtils.isEmpty covers both; the other
        // three log helpers follow the same rule.
        if (isDebug) {
            if (TextUtils.isEmpty(msg))
                return;
            Logger.error(TAG, msg);
        }
    }

    /**
     * 打印警告
     */
    protected void logW(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg))
                return;
            Logger.warn(TAG, msg);
        }
    }

    /**
     * 打印Debug日志
     */
    protected void logD(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg))
                return;
            Logger.debug(TAG, msg);
        }
    }

    /**
     * 打印Info日志
     */
    protected void logI(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg))
                return;
            Logger.info(TAG, msg);
        }
    }


    public void pushCartoonWithIM(BookRecommendResult.Recommend recommend) {

        String s = JsonUtils2.toJson(recommend);
        // Unlike the PushMsg helpers, this sends the recommendation JSON as a Cartoon-type IM
        // message through SystemManager.
        SystemManager.getInstance().sendMsgToApp(s, MsgBean.Type.Cartoon, null);
    }

    private boolean isNotification(int type) {
        // True only for cmd 1, the value passed by the notification push paths.
        return type == 1;
    }
}
