/*
 * Wraps a message that is either built from an SDK EMMessage or made locally with a Type. Each
 * is...Type method compares type with one constant, while isAudioType tests the voice flag
 * instead. Because every check compares with a constant, a message whose type is null answers
 * false to all of them. Instances have no setters, so all fields are fixed once a constructor
 * returns.
 */
package com.lannezo.imlib;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * One IM message between the phone and the robot. Custom messages carry their kind as the int
 * attribute "MsgType", the ordinal of Type (HXFunction.setType writes it); voice messages carry none.
 */
public class MsgBean {

    /**
     * The order is the wire value: MsgType 0 is Cartoon, 25 is ClassWithOther.
     */
    public enum Type {
        /**
         * Inserting, removing or reordering a constant changes the number of every later one and
         * breaks agreement with the other side, so new kinds must go at the end.
         */
        Cartoon, Alarm, Upgrade, Invitation, TransferOwner, ReleaseTA, ReBindOk, RecordCartoon, Bind,
        PushAllAblum, DemoModel, LocalStory, ListionStory, DIYCartoon, DIYCartoonDel, ReqTAStatus,
        TAStatusInfo, TextInfoMsg, ChatInfoMsg, SetReadingModeMsg, GotoStatusMsg, ChatWithOther,
        ChatWithOtherCartoon, ClassStory, ClassAudio, ClassWithOther
    }

    private Type type;
    private boolean audio;
    private String userId;
    private String content;
    private String groupId;
    private boolean sent;
    /**
     * For a received message this is the SDK's time; for a local one it is the phone's clock at
     * construction.
     */
    private long msgTime;

    /**
     * A received (or sent) SDK message; an unknown or missing MsgType leaves the type null.
     */
    public MsgBean(EMMessage msg) {
        // A missing attribute gives -1 through the default. Any number outside 0 to 25 becomes
        // null instead of throwing.
        int ordinal = msg.getIntAttribute("MsgType", -1);
        type = ordinal >= 0 && ordinal < Type.values().length ? Type.values()[ordinal] : null;
        userId = msg.getFrom();
        // groupId takes getTo(), the message's receiver.
        groupId = msg.getTo();
        msgTime = msg.getMsgTime();
        // A voice message keeps the local file path of its audio as content, and a text message
        // keeps its text. Any other body leaves content null and audio false.
        if (msg.getBody() instanceof EMVoiceMessageBody) {
            audio = true;
            content = ((EMVoiceMessageBody) msg.getBody()).getLocalUrl();
        } else if (msg.getBody() instanceof EMTextMessageBody) {
            content = ((EMTextMessageBody) msg.getBody()).getMessage();
        }
    }

    /**
     * A locally made message never sets the voice flag, so isAudioType is false for it.
     */
    public MsgBean(Type type, String userId, String content, String groupId, boolean sent) {
        this.type = type;
        this.userId = userId;
        this.content = content;
        this.groupId = groupId;
        this.sent = sent;
        // This is the time of creation, not the time of sending.
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * Kinds without an is... method, such as Invitation or Bind, are checked by comparing
     * getType() with the constant.
     */
    public Type getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isSent() {
        return sent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isAudioType() {
        return audio;
    }

    public boolean isCartoonType() {
        return type == Type.Cartoon;
    }

    public boolean isAlarmType() {
        return type == Type.Alarm;
    }

    public boolean isUpgradeType() {
        return type == Type.Upgrade;
    }

    public boolean isTransferOwnerType() {
        return type == Type.TransferOwner;
    }

    public boolean isReleaseTAType() {
        return type == Type.ReleaseTA;
    }

    public boolean isRecordCartoonType() {
        return type == Type.RecordCartoon;
    }

    public boolean isPushStoryMsg() {
        return type == Type.PushAllAblum;
    }

    public boolean isDemoModelMsg() {
        return type == Type.DemoModel;
    }

    /**
     * Method names do not always match constant names (isLocaStoryMsg tests LocalStory), so trace
     * a kind by its constant.
     */
    public boolean isLocaStoryMsg() {
        return type == Type.LocalStory;
    }

    public boolean isListionStoryMsg() {
        return type == Type.ListionStory;
    }

    public boolean isDIYCartoon() {
        return type == Type.DIYCartoon;
    }

    public boolean isDIYCartoonDel() {
        return type == Type.DIYCartoonDel;
    }

    public boolean isSetReadingModeMsgType() {
        return type == Type.SetReadingModeMsg;
    }

    public boolean isGotoStatusMsgType() {
        return type == Type.GotoStatusMsg;
    }

    public boolean isClassPushStoryMsg() {
        return type == Type.ClassStory;
    }

    public boolean isClassAudioType() {
        return type == Type.ClassAudio;
    }

    @Override
    public String toString() {
        // msgTime is left out. content is printed as it is, so a voice message shows its file
        // path.
        return "MsgBean{type=" + type + ", audio=" + audio + ", userId='" + userId + "', groupId='" + groupId
                + "', sent=" + sent + ", content='" + content + "'}";
    }
}
