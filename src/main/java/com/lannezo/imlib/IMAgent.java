/*
 * Single shared entry point for the messaging library: getAgent lazily builds one agent around an
 * HXFunction, and each IMInterface method except onResume and onStop passes its arguments straight
 * to that object and returns its result unchanged. Callers reach login, groups, messages, unread
 * counts and listener registration through this one object, and the agent keeps no state of its
 * own besides the backing reference. Callbacks and listeners go to the backing object as given, so
 * when they fire is decided there, not here.
 */
package com.lannezo.imlib;

import android.app.Application;
import android.content.Context;

import com.lannezo.imlib.func.HXFunction;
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
import com.hyphenate.EMCallBack;

public class IMAgent implements IMInterface {

    /**
     * Holds the one agent once getAgent has created it; it stays here for later calls.
     */
    private static IMAgent _inst;

    /**
     * The first call builds the agent and later calls return that same object; nothing else in
     * this class assigns the field.
     */
    public static IMAgent getAgent() {
        if (_inst == null) {
            _inst = new IMAgent(new HXFunction());
        }
        return _inst;
    }

    /**
     * Typed as the interface but always an HXFunction from the constructor; final, so an agent
     * never changes its backing object.
     */
    private final IMInterface mFunc;

    /**
     * Private, so getAgent is the only way to obtain an agent.
     */
    private IMAgent(HXFunction hxFunction) {
        mFunc = hxFunction;
    }


    @Override
    public void init(Application ctx, String appKey) {
        mFunc.init(ctx, appKey);
    }

    @Override
    public void setDebugMode(boolean on_off) {
        mFunc.setDebugMode(on_off);
    }

    @Override
    public String generatePW(String userId, String rawPW) {
        return mFunc.generatePW(userId, rawPW);
    }

    @Override
    public void register(String username, String password, IRegErrorCallback callback) {
        mFunc.register(username, password, callback);
    }

    @Override
    public void login(String username, String password, ILoginCallback callback) {
        mFunc.login(username, password, callback);
    }

    @Override
    public void tryMultipleLogin(String userName, String pw, ILoginCallback loginCallback) {
        mFunc.tryMultipleLogin(userName, pw, loginCallback);
    }

    /**
     * Takes the Hyphenate SDK's EMCallBack directly, while the other asynchronous calls here use
     * this library's own callback interfaces.
     */
    @Override
    public void logout(EMCallBack callback) {
        mFunc.logout(callback);
    }

    @Override
    public boolean isLogined() {
        return mFunc.isLogined();
    }

    @Override
    public void updateUserPassword(String oldPassword, String newPassword, IUpdatePasswordCallback callback) {
        mFunc.updateUserPassword(oldPassword, newPassword, callback);
    }

    @Override
    public void regConnectionListener(ConnectionListener listener) {
        mFunc.regConnectionListener(listener);
    }

    @Override
    public void createGroup(String groupName, String groupDesc, String[] allMembers, String reason, CreateGroupCallback callback) {
        mFunc.createGroup(groupName, groupDesc, allMembers, reason, callback);
    }

    @Override
    public void inviteToGroup(boolean isOwner, String gourpId, String[] newmembers, InviteToGroupCallback callback) {
        mFunc.inviteToGroup(isOwner, gourpId, newmembers, callback);
    }

    @Override
    public void removeUserFromGroup(String gourpId, String username, RemoveUserFromGroupCallback callback) {
        mFunc.removeUserFromGroup(gourpId, username, callback);
    }

    @Override
    public void applyJoinToGroup(String groupId, String des, ApplyJoinGroupCallback callback) {
        mFunc.applyJoinToGroup(groupId, des, callback);
    }

    @Override
    public void leaveGroup(String groupId, LeaveGroupCallback callback) {
        mFunc.leaveGroup(groupId, callback);
    }

    @Override
    public void destroyGroup(String groupId, DestroyGroupCallback callback) {
        mFunc.destroyGroup(groupId, callback);
    }

    @Override
    public void regGroupChangeListener(GroupChangeListener listener) {
        mFunc.regGroupChangeListener(listener);
    }

    /**
     * Arguments are forwarded in the positions they arrive in, so the backing object gives them
     * meaning.
     */
    @Override
    public void createTxtMsg(boolean groupChat, String content, String id, MessageSendCallback callback) {
        mFunc.createTxtMsg(groupChat, content, id, callback);
    }

    @Override
    public void createVoiceMsg(boolean groupChat, String filePath, int length, String id, MessageSendCallback callback) {
        mFunc.createVoiceMsg(groupChat, filePath, length, id, callback);
    }

    @Override
    public void createVoiceMsg(boolean groupChat, String filePath, int length, String id, String classInfo, String UserInfo, MessageSendCallback callback) {
        mFunc.createVoiceMsg(groupChat, filePath, length, id, classInfo, UserInfo, callback);
    }

    /**
     * First of three createCustomMsg overloads; the others add a trailing APNSText string, or
     * class and user strings before the callback, and each maps to the matching interface
     * overload.
     */
    @Override
    public void createCustomMsg(boolean groupChat, MsgBean.Type type, String content, String id, MessageSendCallback callback) {
        mFunc.createCustomMsg(groupChat, type, content, id, callback);
    }

    /**
     * The count comes entirely from the backing object; no message data is cached in the agent.
     */
    @Override
    public int getUnReadMsgCount(String id) {
        return mFunc.getUnReadMsgCount(id);
    }

    @Override
    public void markUnRead2Read(String id) {
        mFunc.markUnRead2Read(id);
    }

    @Override
    public int getMsgHistory(String id) {
        return mFunc.getMsgHistory(id);
    }

    @Override
    public void regMsgListener(MsgListener listener) {
        mFunc.regMsgListener(listener);
    }

    /**
     * Takes no argument, so removal cannot target one listener among several at this level.
     */
    @Override
    public void unRegMsgListener() {
        mFunc.unRegMsgListener();
    }

    @Override
    public void regMsgArrivedListener(MsgArrivedListener listener) {
        mFunc.regMsgArrivedListener(listener);
    }

    @Override
    public void unRegMsgArrivedListener() {
        mFunc.unRegMsgArrivedListener();
    }

    @Override
    public void createCustomMsg(boolean groupChat, MsgBean.Type type, String content, String id, MessageSendCallback callback, String APNSText) {
        mFunc.createCustomMsg(groupChat, type, content, id, callback, APNSText);
    }

    @Override
    public void createCustomMsg(boolean groupChat, MsgBean.Type type, String content, String id, String classInfo, String userInfo, MessageSendCallback callback) {
        mFunc.createCustomMsg(groupChat, type, content, id, classInfo, userInfo, callback);
    }

    /**
     * The only lifecycle hook that reaches the backing object; onResume and onStop below do
     * nothing.
     */
    @Override
    public void onCreate(Context ctx) {
        mFunc.onCreate(ctx);
    }

    @Override
    public void onResume(Context ctx) {

    }

    @Override
    public void onStop(Context ctx) {

    }

    /**
     * Two public static strings declared on one line; nothing in this class reads them.
     */
    public static String EM_CLASS_INFO = "em_class_info", EM_USER_INFO = "em_user_info";
}
