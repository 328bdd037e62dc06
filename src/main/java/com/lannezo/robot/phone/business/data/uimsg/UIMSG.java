/*
 * A result built on the phone from a task name and a code, with an optional body, that answers
 * through the SimpleResponse accessors so callers can handle it like a server reply. getTask
 * returns the task it was made for, and getDesc and getRes both return res. It counts as
 * successful only when the code is exactly "0".
 */
package com.lannezo.robot.phone.business.data.uimsg;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.google.gson.annotations.Expose;

public class UIMSG extends SimpleResponse {
    /**
     * 机器人需要重新绑定
     */
    public static final String NO_BIND_ROBOT = "-91";
    public static final String ERROR = "1010";
    private static final long serialVersionUID = -2345321060379745489L;
    @Expose
    private String code;
    @Expose
    private String res;

    private String lastTask;
    private Object body;

    @Override
    public String toString() {
        // Prints the parent's name and only code and res; lastTask and body do not appear.
        return "SimpleResponse [code=" + code + ", res=" + res + "]";
    }


    @Override
    public String getRes() {
        return res;
    }

    @Override
    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    public UIMSG(String lastTask, String code) {
        this.lastTask = lastTask;
        this.code = code;
    }

    public UIMSG(String lastTask, String code, Object body) {
        this.lastTask = lastTask;
        this.code = code;
        this.body = body;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public String getTask() {
        return lastTask;
    }

    @Override
    public void setLastTask(String lastTask) {
        this.lastTask = lastTask;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return res;
    }

    @Override
    public boolean isSuccessful() {
        // A string comparison, so "00" or " 0" counts as failure.
        if (code.equals("0")) {
            return true;
        }
        return false;
    }

}
