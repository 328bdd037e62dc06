/*
 * Adapts the Hyphenate chat SDK, reached through EMClient.getInstance(), to the app's IMInterface.
 * It initializes the SDK once in the main process, logs users in and out, runs group operations,
 * builds and sends text, custom and voice messages, and relays SDK events to the app's own
 * listener interfaces. Blocking SDK calls such as account creation and group management run on
 * fresh threads, and their callbacks fire on those threads. Login results and disconnect events go
 * through runUIThread instead. The connection and group wrappers are registered with the SDK once
 * and read the app listener from a field at event time, so only the most recently registered app
 * listener hears those events.
 */
package com.lannezo.imlib.func;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ApplyJoinGroupCallback;
import com.lannezo.imlib.inf.ConnectionListener;
import com.lannezo.imlib.inf.CreateGroupCallback;
import com.lannezo.imlib.inf.DestroyGroupCallback;
import com.lannezo.imlib.inf.GroupChangeListener;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.IMInterface;
import com.lannezo.imlib.inf.IRegErrorCallback;
import com.lannezo.imlib.inf.IUpdatePasswordCallback;
import com.lannezo.imlib.inf.InviteToGroupCallback;
import com.lannezo.imlib.inf.LeaveGroupCallback;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.imlib.inf.MsgArrivedListener;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.imlib.inf.RemoveUserFromGroupCallback;
import com.lannezo.imlib.util.Util;
import com.lannezo.robot.utils.Log;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no chat data of its own, only listener references, the latest send callbacks, and the
 * Application and Handler from init, which every main-thread hop needs.
 */
public class HXFunction extends BaseFunc implements IMInterface{

    /**
     * Created and added to EMClient on the first regConnectionListener call; a non-null value
     * means the SDK already holds it, which prevents a second add.
     */
    private HXConnectionListener HX_CONNECT_LISTENER;
    /**
     * Created on the first regGroupChangeListener call and kept even if adding it to the group
     * manager throws, so later calls never try to add it again.
     */
    private HXGroupChangeListener HX_GROUP_LISTENER;

    /**
     * App listener that HXGroupChangeListener forwards to; every forwarding method checks it for
     * null, so events that arrive before registration are dropped.
     */
    private GroupChangeListener mGroupListener;
    /**
     * App listener for connection events, replaced on each regConnectionListener call and read by
     * HXConnectionListener when an event arrives.
     */
    private ConnectionListener mConListener;
    /**
     * Overwritten by each sendMsg with that send's callback; per-message results are reported
     * through the MyMessageCallback attached to each message, not through this field.
     */
    private MessageSendCallback mMsgSendCallback;

    /**
     * Set in init and used for the main-thread check in runUIThread and the network check after a
     * disconnect.
     */
    private Application mApp;

    /**
     * Built with the no-argument constructor in init, so runnables posted here run on the looper
     * of the thread that called init, and that thread must have a Looper.
     */
    private Handler mHandler;

    /**
     * Passed to EMOptions.setAutoLogin, so the SDK does not sign the previous user back in on
     * start and login must be called explicitly.
     */
    private static final boolean AUTO_LOGIN = false;
    /**
     * Replaced on every send with a fresh instance; each message keeps its own callback object
     * regardless of this field.
     */
    private MyMessageCallback mECCallback;

    @Override
    public void init(Application app,String appKey) {
        mApp = app;
        mHandler = new Handler();
        EMOptions options = new EMOptions();
        //不自动接受群组邀请
        options.setAcceptInvitationAlways(false);
        //自动登录，设为false
        options.setAutoLogin(AUTO_LOGIN);
        options.setAppKey(appKey);
        // 根据options及Application Context初始化SDK。
        if(!hasInit(app)){
            // Reached only when hasInit reports the main process, so SDK setup happens there and
            // not in any service process. SDK debug mode is switched on here whatever setDebugMode
            // was given.
            EMClient.getInstance().init(app,options);
            EMClient.getInstance().setDebugMode(true);
        }
    }

    @Override
    public void setDebugMode(boolean on_off) {
        // Stores only the inherited flag; the SDK's own debug mode, which init always enables, is
        // not changed here.
        isDebug = on_off;
    }

    /**
     * Returns true when the current process is not the main one, which makes init skip SDK setup.
     * That is the case when its name differs from the package name (compared case-insensitively)
     * or cannot be found.
     */
    private boolean hasInit(Application app){
        boolean isInit= false;
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(app,pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

        if (processAppName == null || !processAppName.equalsIgnoreCase(app.getPackageName())) {
            logE("enter the service process!");
            isInit = true;
        }
        return  isInit;
    }

    // 根据pid查找进程名
    private  String getAppName(Application app,int pID) {
        // Walks every running process and keeps the name of the one whose pid matches. If none
        // matches it returns null, and hasInit then treats the process as not the main one.
        String processName = null;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            // A failure while reading one entry is only logged, and the scan continues with the
            // next process.
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                }
            } catch (Exception e) {
                logE("ProcessError>> :"+e.toString());
            }
        }
        return processName;
    }

    @Override
    public void register(final String username, final String password, final IRegErrorCallback callback) {
        // createAccount blocks and reports failure by throwing, so it runs on a new thread.
        // regSuccess and regFail are called on that worker thread, not the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //调用sdk注册方法
                    EMClient.getInstance().createAccount(username, password);
                    if(callback != null){
                        callback.regSuccess();
                    }
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.regFail();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean isLogined(){
        // Returns the SDK's live connection state, so it can read false while the account is still
        // signed in but the socket is down.
        return EMClient.getInstance().isConnected();
    }

    @Override
    public void login(final String username, String password, final ILoginCallback callback) {
        logD("Login : user :"+username);
        // Each login attempt and its outcome are also passed to Util.saveInfo2File under the DocHX
        // and HXLog arguments, alongside the logD output.
        Util.saveInfo2File("DocHX","HXLog","Login : user :"+username,true);

        EMClient.getInstance().login(username,password,new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {

                        Util.saveInfo2File("DocHX","HXLog","登录聊天服务器成功！",true);
                        // onCreate(null) runs before the caller's onSuccess, so groups and
                        // conversations are already loaded into memory when the caller learns of
                        // the login. Both run through runUIThread.
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onCreate(null);
                                logD("登录聊天服务器成功！");
                                if(callback != null){
                                    callback.onSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress, final String status) {
                        // Progress updates take the same runUIThread route, so callers see every
                        // login callback on mHandler's thread or the main thread.
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onProgress(progress,status);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        logD("登录聊天服务器失败！\tcode :"+code + "\tmessage:"+message);
                        Util.saveInfo2File("DocHX","HXLog","----look here---->登录聊天服务器失败！\tcode :"+code + "\tmessage:"+message,true);

                        // The SDK error code and message are handed unchanged to the caller's
                        // onError after being logged.
                        runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onError(code,message);
                                }
                            }
                        });
                    }
        });

    }

    @Override
    public String generatePW(String userId, String rawPW) {
        logD("userId: "+userId);
        // Concatenates userId and rawPW with no separator before handing them to Util.encode with
        // "MD5". For userId "u1" and rawPW "pw" the encoded input is "u1pw".
        return Util.encode(userId+rawPW,"MD5");
    }

    /**
     * ctx is never read, which is why login passes null. The calls load the stored groups and
     * conversations into the SDK's memory so later lookups such as getConversation can find them.
     */
    @Override
    public void onCreate(Context ctx) {
        //获取所有群组
        EMClient.getInstance().groupManager().loadAllGroups();
        //获取所有会话，包括陌生人
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    @Override
    public void tryMultipleLogin(final String userName, final String pw, final ILoginCallback callback) {
        logD("IM登陸");
        // When IMAgent reports no login, it logs out first and starts the new login only from the
        // logout onSuccess, so the old session is cleared before the new attempt. A logout error
        // goes to the caller's onError through runUIThread, and no login is tried. Otherwise login
        // is called at once.
        if(!IMAgent.getAgent().isLogined()){
            IMAgent.getAgent().logout(new EMCallBack() {
                @Override
                public void onSuccess() {
                    //登出成功後重新登陸聊天服務器
                    IMAgent.getAgent().login(userName, pw, callback);
                }
                @Override
                public void onError(final int i, final String s) {
                    runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null){
                                callback.onError(i, s);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });

        }else{
            IMAgent.getAgent().login(userName, pw, callback);
        }
    }


    @Override
    public void logout(EMCallBack callback) {
        // The true argument asks the SDK to unbind the device token while logging out. callback is
        // handed straight to the SDK and is not moved to the main thread.
        EMClient.getInstance().logout(true, callback);
    }

    @Override
    public void regConnectionListener(ConnectionListener listener) {
        // The SDK wrapper is added only on the first call. Later calls just replace mConListener,
        // so the previous app listener stops receiving connection events.
        if(HX_CONNECT_LISTENER == null){
            HX_CONNECT_LISTENER = new HXConnectionListener();
            EMClient.getInstance().addConnectionListener(HX_CONNECT_LISTENER);
        }
        mConListener = listener;
    }

    @Override
    public void updateUserPassword(String oldPassword, String newPassword, IUpdatePasswordCallback callback) {

    }

    @Override
    public void createGroup(final String groupName, final String groupDesc, final String[] allMembers, final String reason, final CreateGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroupOptions option = new EMGroupOptions();
                //公开群，加入需要审批

                option.maxUsers = 200;
                // New groups hold at most 200 members and are public, but joining needs approval.
                // This is why applyJoinToGroup only sends a request.
                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
                try {
                    //创建群，groupName 群名称，desc 群描述，allMembers群初始成员，reason邀请
                    // 信息，option群属性
                    EMGroup group = EMClient.getInstance().groupManager().createGroup
                            (groupName, groupDesc, allMembers, reason, option);
                    // The id, name and description are read back from the group the SDK returned,
                    // so the callback gets the id assigned at creation. The callback runs on this
                    // worker thread.
                    String groupId = group.getGroupId();
                    String description = group.getDescription();
                    String createdName = group.getGroupName();
                    if(callback != null){
                        callback.createGroupSuccess(groupId,createdName,description);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.createGroupFail();
                    }
                }
            }
        }).start();
    }

    @Override
    public void inviteToGroup(final boolean isOwner, final String gourpId, final String[] newmembers, final InviteToGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //参数为要添加的人的环信id
                try {
                    // An owner adds members directly. Anyone else sends an invitation with a null
                    // reason, which invitees must accept themselves because init turned automatic
                    // acceptance off. The result callback runs on this worker thread.
                    if(isOwner){
                        EMClient.getInstance().groupManager().addUsersToGroup
                                (gourpId, newmembers);
                    }else{
                        EMClient.getInstance().groupManager().inviteUser
                                (gourpId, newmembers, null);
                    }
                    callback.inviteSuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    callback.inviteFail();
                }
            }
        }).start();
    }

    @Override
    public void removeUserFromGroup(final String gourpId, final String username, final RemoveUserFromGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until the SDK finishes, then reports removeSuccess or removeFail on
                    // this worker thread. A null callback skips reporting.
                    EMClient.getInstance().groupManager().removeUserFromGroup
                            (gourpId, username);
                    if(callback != null){
                        callback.removeSuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.removeFail();
                    }
                }
            }
        }).start();
    }

    @Override
    public void applyJoinToGroup(final String groupId, final String des, final ApplyJoinGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //后面的reason是在申请加群时给群主或管理员写的一个字符串
                try {
                    // des is the text sent to the owner or admins with the request. applySuccess
                    // means the request went out; approval or refusal arrives later through
                    // onRequestToJoinAccepted or onRequestToJoinDeclined.
                    EMClient.getInstance().groupManager().applyJoinToGroup
                            (groupId, des);
                    if(callback != null){
                        callback.applySuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.applyFail();
                    }
                }
            }
        }).start();
    }

    @Override
    public void leaveGroup(final String groupId,final LeaveGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Leaving blocks on the SDK, so it runs on its own thread; the outcome is
                    // reported on that thread.
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    if(callback != null){
                        callback.leaveSuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.leaveFail();
                    }
                }
            }
        }).start();
    }

    @Override
    public void destroyGroup(final String groupId, final DestroyGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Destroying the group blocks the same way; destroySuccess or destroyFail
                    // fires on the worker thread.
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                    if(callback != null){
                        callback.destroySuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.destroyFail();
                    }
                }
            }
        }).start();
    }

    @Override
    public void regGroupChangeListener(GroupChangeListener listener) {
        // As with connections, the SDK wrapper is created once and only mGroupListener changes on
        // later calls.
        if (HX_GROUP_LISTENER == null) {
            HX_GROUP_LISTENER = new HXGroupChangeListener();
            try {
                EMClient.getInstance().groupManager().addGroupChangeListener(HX_GROUP_LISTENER);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        mGroupListener = listener;
    }

    @Override
    public void createTxtMsg(boolean groupChat, String content,String id, MessageSendCallback callback) {
        logD("createTxtMsg");
        Util.saveInfo2File("DocHX","HXLog","createTxtMsg！",true);

        // The recipient is id, a user or a group depending on groupChat, which sendMsg applies.
        EMMessage message = EMMessage.createTxtSendMessage(content,id);
        sendMsg(groupChat, callback, message);
    }

    @Override
    public void createCustomMsg(boolean groupChat, MsgBean.Type type, final String content, String id,
                                MessageSendCallback callback) {
        // Passes a null APNSText, so every message sent through this overload gets
        // em_ignore_notification set to true.
        createCustomMsg(groupChat, type, content, id, callback,null);
    }

    @Override
    public void createCustomMsg(boolean groupChat, MsgBean.Type type, final String content, String id,
                                MessageSendCallback callback, String APNSText) {
        logD("createCustomMsg"+content+id);

        EMMessage message = EMMessage.createTxtSendMessage(content,id);
        setType(message,type);
        // TextUtils.isEmpty treats null and "" alike, and both set the ignore flag. Any other text
        // becomes em_push_title inside a JSON object stored as em_apns_ext.
        if(TextUtils.isEmpty(APNSText)){
            message.setAttribute("em_ignore_notification", true);
        }else{
            try {
                message.setAttribute("em_apns_ext", new JSONObject().put("em_push_title", APNSText));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendMsg(groupChat,callback,message);
    }

    @Override
    public void createCustomMsg(boolean groupChat, MsgBean.Type type, String content, String id, String classInfo, String userInfo,
                                MessageSendCallback callback) {
        EMMessage message = EMMessage.createTxtSendMessage(content, id);
        setType(message, type);
        // Class and user info travel as extra attributes under IMAgent's keys; the voice overload
        // below attaches them the same way.
        message.setAttribute(IMAgent.EM_CLASS_INFO, classInfo);
        message.setAttribute(IMAgent.EM_USER_INFO, userInfo);
        sendMsg(groupChat, callback, message);

    }

    /**
     * Stores the enum as an integer MsgType attribute: Alarm becomes 1, ClassWithOther 25, and any
     * value without a case gets -1. The number is sent with the message, so existing values must
     * keep their numbers. A null type throws NullPointerException at the switch.
     */
    private void setType(EMMessage message, MsgBean.Type type) {
        switch (type){
            case Cartoon:
                message.setAttribute("MsgType",0);
                break;
            case Alarm:
                message.setAttribute("MsgType",1);
                break;
            case Upgrade:
                message.setAttribute("MsgType",2);
                break;
            case Invitation:
                message.setAttribute("MsgType",3);
                break;
            case TransferOwner:
                message.setAttribute("MsgType",4);
                break;
            case ReleaseTA:
                message.setAttribute("MsgType",5);
                break;
            case ReBindOk:
                message.setAttribute("MsgType", 6);
                break;
            case RecordCartoon:
                message.setAttribute("MsgType", 7);
                break;
            case Bind:
                message.setAttribute("MsgType", 8);
                break;
            case PushAllAblum:
                message.setAttribute("MsgType", 9);
                break;
            case DemoModel:
                message.setAttribute("MsgType", 10);
                break;
            case LocalStory:
                message.setAttribute("MsgType", 11);
                break;
            case ListionStory:
                message.setAttribute("MsgType",12);
                break;
            case DIYCartoon:
                message.setAttribute("MsgType",13);
                break;
            case DIYCartoonDel:
                message.setAttribute("MsgType", 14);
                break;
            case ReqTAStatus:
                message.setAttribute("MsgType",15);
                break;
            case TAStatusInfo:
                message.setAttribute("MsgType",16);
                break;
            case TextInfoMsg:
                message.setAttribute("MsgType",17);
                break;
            case ChatInfoMsg:
                message.setAttribute("MsgType",18);
                break;
            case SetReadingModeMsg:
                message.setAttribute("MsgType",19);
                break;
            case GotoStatusMsg:
                message.setAttribute("MsgType",20);
                break;
            case ChatWithOther:
                message.setAttribute("MsgType",21);
                break;
            case ChatWithOtherCartoon:
                message.setAttribute("MsgType",22);
                break;
            case ClassStory:
                message.setAttribute("MsgType",23);
                break;
            case ClassAudio:
                message.setAttribute("MsgType",24);
                break;
            case ClassWithOther:
                message.setAttribute("MsgType",25);
                break;
            default:
                message.setAttribute("MsgType",-1);
                break;
        }
    }

    private void sendMsg(boolean groupChat, MessageSendCallback callback, EMMessage message) {
        logD("sendMsg");

        // Only group sends set the chat type; otherwise the SDK's default single-chat type is
        // kept.
        if(groupChat){
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        mMsgSendCallback = callback;
        // A new MyMessageCallback per message ties each send's result to the callback passed with
        // it, even when another send starts before this one completes.
        mECCallback = new MyMessageCallback(callback);
        message.setMessageStatusCallback(mECCallback);
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
        logD("Send Msg finished");
    }

    /**
     * Relays one message's status. Its own mMsgSendCallback field hides the outer field of that
     * name, so each instance reports to the callback captured when it was built. Calls arrive on
     * whatever thread the SDK uses; nothing here moves them to the main thread.
     */
    private class MyMessageCallback implements EMCallBack {

        private final MessageSendCallback mMsgSendCallback;

        MyMessageCallback(MessageSendCallback callback) {
            mMsgSendCallback = callback;
        }

        @Override
        public void onSuccess() {
            logD("发送成功");
            Util.saveInfo2File("DocHX","HXLog","消息发送成功！",true);

            if(mMsgSendCallback != null){
                mMsgSendCallback.success();
            }
        }

        @Override
        public void onError(int i, String s) {
            logD("发送失败： code :"+i+"\t des:"+s);
            Util.saveInfo2File("DocHX","HXLog","----look here---->消息发送失败： code :"+i+"\t des:"+s,true);


            if(mMsgSendCallback != null){

                // The SDK's error code is passed through to fail; the description is only logged.
                mMsgSendCallback.fail(i);
            }
        }

        @Override
        public void onProgress(int i, String s) {
            logD("发送OnProgress： code :"+i+"\t des:"+s);

            if(mMsgSendCallback != null){
                mMsgSendCallback.onProgress(i,s);
            }
        }
    }

    @Override
    public void createVoiceMsg(boolean groupChat, String filePath, int length, String id,MessageSendCallback callback) {
        logD("createVoiceMsg");
        File file = new File(filePath);
        // A missing file fails with code 0 before any message is built, so nothing is sent and no
        // status callback is attached.
        if(!file.exists()){
            logW("语音文件地址错误");
            if(callback != null){
                callback.fail(0);
            }
            return;
        }

        // length is passed to the SDK unchanged along with the path.
        EMMessage message = EMMessage.createVoiceSendMessage( filePath,  length,  id);
        sendMsg(groupChat,callback,message);
    }

    @Override
    public void createVoiceMsg(boolean groupChat, final String filePath,  int length, String id,
                               String classInfo, String userInfo, MessageSendCallback callback) {
        logD("createVoiceMsg");
        File file = new File(filePath);
        // Same existence check and fail(0) early return as the overload above.
        if(!file.exists()){
            logW("语音文件地址错误");
            if(callback != null){
                callback.fail(0);
            }
            return;
        }
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, id);
        message.setAttribute(IMAgent.EM_CLASS_INFO, classInfo);
        message.setAttribute(IMAgent.EM_USER_INFO, userInfo);
        sendMsg(groupChat, callback, message);
    }

    @Override
    public int getUnReadMsgCount(String id) {
        //获取此会话
        EMConversation conversation = EMClient.getInstance().chatManager().
                getConversation(id);
        // An id with no loaded conversation reports 0 unread rather than failing.
        if(conversation == null){
            return 0;
        }
        return conversation.getUnreadMsgCount();
    }

    @Override
    public void markUnRead2Read(String id) {
        //获取此会话
        EMConversation conversation = EMClient.getInstance().chatManager().
                getConversation(id);
        //指定会话消息未读数清零
        if(conversation != null){
            // After the named conversation is cleared, every conversation is cleared too, so the
            // end state is the same for any id, including one with no conversation.
            conversation.markAllMessagesAsRead();
        }
        //所有会话未读数清零
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    @Override
    public int getMsgHistory(String id) {
        //获取此会话
        EMConversation conversation = EMClient.getInstance().chatManager().
                getConversation(id);
        // An unknown id yields 0. Otherwise the result counts only messages already loaded into
        // memory, which can be fewer than those stored locally.
        if(conversation == null){
            return 0;
        }
        //获取此会话在本地的所有的消息数量
        conversation.getAllMsgCount();
        //返回已加载到内存的消息数量
        return conversation.getAllMessages().size();
    }



    /**
     * Wrapper added by the latest regMsgListener; unRegMsgListener removes exactly this instance.
     */
    private MyMsgListener mMsgListener;

    @Override
    public void regMsgListener(MsgListener listener) {
        logD("regMsgListener:"+this);
        // Each call wraps the given listener in a new MyMsgListener and adds it to the chat
        // manager. Only the reference kept here is removed later.
        mMsgListener = new MyMsgListener(listener);
        try {
            EMClient.getInstance().chatManager().addMessageListener(mMsgListener);
        } catch (Exception e) {
            Log.d("regMsgListener", "regMsgListener fail .." + listener);
            e.printStackTrace();
        }
    }

    @Override
    public void unRegMsgListener() {
        // Clearing the field after removal makes a repeated unRegMsgListener call do nothing.
        if(mMsgListener != null){
            logD("unRegMsgListener:"+this);
            EMClient.getInstance().chatManager().removeMessageListener(mMsgListener);
            mMsgListener = null;
        }
    }

    /**
     * Outer field read by MyMsgListener.onMessageDelivered, so delivery receipts reach it only
     * while a MyMsgListener is registered.
     */
    private MsgArrivedListener msgArrivedListener;

    private class MyMsgListener implements EMMessageListener {

        private final MsgListener msgListener;

        public MyMsgListener(MsgListener listener) {
            msgListener = listener;
        }

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            logD("onMessageReceived");
            Util.saveInfo2File("DocHX","HXLog","onMessageReceived！",true);

            // The whole batch is converted and handed over in one call on the SDK's callback
            // thread, not the main thread.
            msgListener.onMessageReceived(transform(messages));

        }

        /**
         * Builds one MsgBean per message in the same order; an empty batch gives an empty list.
         */
        private ArrayList<MsgBean> transform(List<EMMessage> messages) {
            ArrayList<MsgBean> msgs = new ArrayList<>();
            for(EMMessage msg:messages){
                logD("Time:"+msg.getMsgTime()+"\nContent:"+msg.toString());
                MsgBean msgBean = new MsgBean(msg);
                msgs.add(msgBean);
            }
            return msgs;
        }

        /**
         * Command messages are only logged and never reach the app listener.
         */
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
            logD("onCmdMessageReceived");
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            logD("onMessageReadAckReceived");
            //收到消息已读的回执，其中包含message id。
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            //收到消息已送达的回执，其中包含message id。
            logD("onMessageDeliveryAckReceived");
            if(msgArrivedListener != null) {
                // Delivery receipts are converted like received messages, then passed to
                // msgArrivedListener only if one is registered.
                msgArrivedListener.msgArrived(transform(message));
            }

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动不做处理
            logD("onMessageChanged");

        }


    }

    @Override
    public void regMsgArrivedListener(MsgArrivedListener listener) {
        logD("regMsgArrivedListener");
        msgArrivedListener = listener;
    }

    @Override
    public void unRegMsgArrivedListener() {
        logD("unRegMsgArrivedListener");
        msgArrivedListener = null;
    }

    private class HXConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            logD("HXConnectionListener:onConnected");
            // Unlike onDisconnected, this calls the app listener directly on the SDK's thread.
            if(mConListener != null){
                mConListener.onConnected();
            }
        }

        @Override
        public void onDisconnected(final int error) {
            logD("HXConnectionListener:onDisconnected："+error);
            // mConListener is read when the runnable runs, so a listener swapped in between the
            // post and the run gets the event.
            runUIThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("IM_FUNC"," listener :"+mConListener + "  error "+error);

                    if(mConListener != null){
                        // Codes 207; 206, 216 and 217; and 202 and 201 each map to a fixed app
                        // callback. Any other code is classed by the network check below: with a
                        // network it becomes serverError, without one netFail, each with the code.
                        if(error == 207){
                            mConListener.beanRemoved();
                        }else if(error == 206 ||
                                error == 216 ||
                                error == 217){
                            mConListener.remoteLogin();
                        }else if(error == 202 ||
                                error == 201){
                            mConListener.passwordChange(error);
                        }else {
                            // NetUtils.hasNetwork reads the device's current network state through
                            // mApp, which must have been set by init.
                            boolean networkConnected = NetUtils.hasNetwork(mApp);
                            if(networkConnected){
                                mConListener.serverError(error);
                            }else{
                                mConListener.netFail(error);
                            }
                        }
                    }
                }
            });
        }
    }

    private class HXGroupChangeListener implements EMGroupChangeListener{

        public HXGroupChangeListener() {
        }

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter,
                                         String reason) {
            //接到邀请的消息
            Util.saveInfo2File("DocHX","HXLog","onInvitationReceived！",true);
            logD("onInvitationReceived");
            if(mGroupListener != null){
                mGroupListener.onInvitationReceived(groupId,groupName,inviter,reason);
            }
        }

        @Override
        public void onInvitationAccepted(String groupId, String inviter, String reason) {
            //对方同意邀请

            Util.saveInfo2File("DocHX","HXLog","onInvitationAccepted！",true);
            logD("onInvitationAccpted");
            if(mGroupListener != null){
                mGroupListener.onInvitationAccpted(groupId,inviter,reason);
            }
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            //对方拒绝邀请
            Util.saveInfo2File("DocHX","HXLog","onInvitationDeclined！",true);
            logD("onInvitationDeclined");
            if(mGroupListener != null){
                mGroupListener.onInvitationDeclined(groupId,invitee,reason);
            }
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            Util.saveInfo2File("DocHX","HXLog","onUserRemoved！",true);
            logD("onUserRemoved");
            if(mGroupListener != null){
                mGroupListener.onUserRemoved(groupId,groupName);
            }

        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            //群被解散
            Util.saveInfo2File("DocHX","HXLog","onGroupDestroy！",true);
            logD("onGroupDestroy");
            if(mGroupListener != null){
                mGroupListener.onGroupDestroy(groupId,groupName);
            }
        }

        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            //收到加群邀请，自动同意
            //此方法是sdk帮你自动同意了邀请
            Util.saveInfo2File("DocHX","HXLog","onAutoAcceptInvitationFromGroup！",true);
            logD("onAutoAcceptInvitationFromGroup");
            if(mGroupListener != null){
                mGroupListener.onAutoAcceptInvitationFromGroup(groupId,inviter,inviteMessage);
            }
        }

        @Override
        public void onRequestToJoinReceived(String groupId, String groupName, String applicant,
                                            String reason) {
            // Join requests are only written to the log file and are never forwarded, so
            // mGroupListener gets no callback for them.
            Util.saveInfo2File("DocHX","HXLog","onRequestToJoinReceived！",true);
        }

        @Override
        public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
            Util.saveInfo2File("DocHX","HXLog","onRequestToJoinAccepted！",true);
            logD("onApplicationAccept");
            if(mGroupListener != null){
                mGroupListener.onApplicationAccept(groupId,groupName,accepter);
            }
        }

        @Override
        public void onRequestToJoinDeclined(String groupId, String groupName, String decliner,
                                            String reason) {
            //加群申请被拒绝
            Util.saveInfo2File("DocHX","HXLog","onRequestToJoinDeclined！",true);
            logD("onApplicationDeclined");
            if(mGroupListener != null){
                mGroupListener.onApplicationDeclined(groupId,groupName,decliner,reason);
            }
        }

        /**
         * This and the member, announcement, shared-file, admin and owner callbacks below have
         * empty bodies, so those events never reach mGroupListener.
         */
        @Override
        public void onMemberJoined(String groupId, String member) {
            //群中加入新成员
        }

        @Override
        public void onMemberExited(String groupId, String member) {
            //群成员退群或被移除
        }

        @Override
        public void onAnnouncementChanged(String groupId, String announcement) {
            //群公告变动

        }

        @Override
        public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
            //群组有群共享文件上传

        }

        @Override
        public void onSharedFileDeleted(String groupId, String fileId) {
            //群组有成员删除共享文件
        }

        @Override
        public void onAdminAdded(String groupId, String administrator) {
            //群组中有新管理员产生

        }

        @Override
        public void onAdminRemoved(String groupId, String administrator) {
            //群组管理员被移除

        }

        @Override
        public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
            //群主变动

        }

        @Override
        public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {

            //被禁言的成员
            StringBuilder sb = new StringBuilder();
            for(String member:mutes){
                sb.append(member).append(",");
            }
        }

        @Override
        public void onMuteListRemoved(String groupId, List<String> mutes) {
            //解除禁言的成员
            StringBuilder sb = new StringBuilder();
            for(String member:mutes){
                sb.append(member).append(",");
            }
        }
    }

    /**
     * Lifecycle hooks do nothing here; listeners are added and removed only through the reg and
     * unReg methods.
     */
    @Override
    public void onResume(Context ctx) {
    }

    @Override
    public void onStop(Context ctx) {

    }

    /**
     * Runs the task at once when already on the main thread, which keeps it in order with the
     * caller. Otherwise it posts to mHandler, whose thread is the one init ran on. Both mApp and
     * mHandler come from init, so calling this before init throws NullPointerException.
     */
    public void runUIThread(Runnable runnable){
        if(Thread.currentThread().equals(mApp.getMainLooper().getThread())){
            runnable.run();
        }else{
            mHandler.post(runnable);
        }
    }
}
