/*
 * Serializable command for the robot. A ControlType names the action, and an integer data value or
 * a text msg may come with it. The constructor used decides which of data or msg is set, and the
 * type-only constructor leaves both null. exData is only reachable through its setter.
 */
package com.lannezo.robot.phone.business.data.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ControlBody implements Serializable {

    /**
     * Gson writes enum constants by name by default, so renaming a constant changes the value that
     * is sent.
     */
    public enum ControlType {
        connect_init,
        head_turn_up,
        head_turn_down,
        head_turn_left,
        head_turn_right,
        head_turn_stop,
        head_turn_x_stop,
        head_turn_y_stop,
        body_turn_left,
        body_turn_right,
        body_turn_stop,
        foot_turn_left,
        foot_turn_right,
        foot_turn_stop,
        move_stop,
        move_with,
        reset,
        face_on,
        face_off,
        talk_on,
        talk_off,
        head_turn_up_with,
    }

    /**
     * The value is a boxed Integer so that an absent value stays null instead of becoming zero.
     */
    @Expose
    private Integer data;
    @Expose
    private Integer exData;
    @Expose
    private String msg;
    @Expose
    private ControlType controlType;

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public Integer getExData() {
        return exData;
    }

    public void setExData(Integer exData) {
        this.exData = exData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ControlBody(ControlType type, Integer data) {
        this.controlType = type;
        this.data = data;
    }

    public ControlBody(ControlType type, String msg) {
        this.controlType = type;
        this.msg = msg;
    }

    /**
     * The cast selects the Integer constructor, because a bare null would match both the Integer
     * and String overloads and would not compile.
     */
    public ControlBody(ControlType type) {
        this(type, (Integer) null);
    }

    public ControlType getControlType() {
        return controlType;
    }

    public void setControlType(ControlType controlType) {
        this.controlType = controlType;
    }

    /**
     * Prints only controlType and data, and leaves out msg and exData.
     */
    @Override
    public String toString() {
        return "ControlBody{" +
                "controlType=" + controlType +
                ", data=" + data +
                '}';
    }
}
