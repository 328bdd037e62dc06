/*
 * Contract for the messaging backend: setup, login and password handling, connection and group
 * events, group membership changes, sending text, voice and custom messages, unread and history
 * queries, listener registration and lifecycle hooks. IMAgent implements it by forwarding each
 * call to an HXFunction, which is also assignable to this type. Asynchronous operations report
 * through the small callback interfaces in this package, except logout, which takes the Hyphenate
 * SDK's EMCallBack.
 */
package com.lannezo.imlib.inf;

import android.app.Application;
import android.content.Context;

import com.lannezo.imlib.MsgBean;
import com.hyphenate.EMCallBack;

public interface IMInterface {

    void destroyGroup(String groupId, DestroyGroupCallback callback);

    void init(Application ctx, String eid);

    void setDebugMode(boolean mode);

    String generatePW(String sec, String raw);

    void register(String username, String password, IRegErrorCallback errorCallback);

    void login(String username, String password, ILoginCallback callback);

    void tryMultipleLogin(String userName, String pw, ILoginCallback loginCallback);

    void logout(EMCallBack callBack);

    boolean isLogined();

    void updateUserPassword(String oldPassword, String newPassword, IUpdatePasswordCallback callback);

    void regConnectionListener(ConnectionListener connectionCallback);

    void createGroup(String groupName, String groupDesc, String[] allMembers, String reason, CreateGroupCallback callback);

    void inviteToGroup(boolean isOwner, String gourpId, String[] newmembers, InviteToGroupCallback callback);

    void removeUserFromGroup(String gourpId, String username, RemoveUserFromGroupCallback callback);

    void applyJoinToGroup(String groupId, String reason, ApplyJoinGroupCallback callback);

    void leaveGroup(String groupId, LeaveGroupCallback callback);

    void regGroupChangeListener(GroupChangeListener listener);

    /**
     * Every send method takes a groupChat flag first and reports its outcome through
     * MessageSendCallback.
     */
    void createTxtMsg(boolean groupChat, String to, String body, MessageSendCallback callback);

    void createVoiceMsg(boolean groupChat, String to, int voiceTime, String wavPath, MessageSendCallback callback);

    void createVoiceMsg(boolean groupChat, String to,int voiceTime, String wavPath,String userNick ,String userIcon, MessageSendCallback callback);

    /**
     * Three custom-message overloads add, in turn, nothing, a trailing APNSText, or two strings
     * before the callback.
     */
    void createCustomMsg(boolean groupChat, MsgBean.Type type, String id, String body, MessageSendCallback callback);

    void createCustomMsg(boolean groupChat, MsgBean.Type type, String id, String body, MessageSendCallback callback, String APNSText);

    void createCustomMsg(boolean groupChat, MsgBean.Type type, String id, String body, String userNick ,String userIcon, MessageSendCallback callback);

    int getUnReadMsgCount(String userId);

    void markUnRead2Read(String userId);

    int getMsgHistory(String id);

    void regMsgListener(MsgListener listener);

    /**
     * Unregister methods take no argument, so they cannot target one listener among several.
     */
    void unRegMsgListener();

    void regMsgArrivedListener(MsgArrivedListener listener);

    void unRegMsgArrivedListener();


    void onResume(Context ctx);

    void onStop(Context ctx);

    void onCreate(Context ctx);

}
