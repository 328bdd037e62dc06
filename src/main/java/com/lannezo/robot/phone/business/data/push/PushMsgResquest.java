/*
 * Serializable push request that names a user, a robot, a message text and an integer push type.
 * Every field is marked @Expose for Gson.
 */
package com.lannezo.robot.phone.business.data.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushMsgResquest implements Serializable{

    @Expose
    private long user_id;

    @Expose
    private long robot_id;

    @Expose
    private String message;

    @Expose
    private int pushtype;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getRobot_id() {
        return robot_id;
    }

    public void setRobot_id(long robot_id) {
        this.robot_id = robot_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * getPushType and setPushType read and write the field pushtype, so Gson's default naming
     * writes that lower-case name.
     */
    public int getPushType() {
        return pushtype;
    }

    public void setPushType(int pushType) {
        this.pushtype = pushType;
    }

    /**
     * Leaves out pushtype.
     */
    @Override
    public String toString() {
        return "PushMsgResquest{" +
                "user_id=" + user_id +
                ", robot_id=" + robot_id +
                ", message='" + message + '\'' +
                '}';
    }
}
