/*
 * Base response holding a status code and a message text; IError's getCode and getDesc return
 * them. isSuccessful compares the code with IError.CODE_OK. A separate lastTask string has its own
 * setter and the getTask getter.
 */
package com.lannezo.robot.phone.business.data.base;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleResponse implements IError,Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized instances readable after compatible edits
     * to the class.
     */
    private static final long serialVersionUID = -2345321060379745489L;
    @Expose
    private String code;
    @Expose
    private String res;

    @Override
    public String toString() {
        return "SimpleResponse [code=" + code + ", res=" + res + "]";
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    private String lastTask;

    public void setCode(String code) {
        this.code = code;
    }

    public String getTask() {
        return lastTask;
    }

    public void setLastTask(String lastTask){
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

    /**
     * The match is exact string equality: "0" succeeds, while "00", " 0" or "200" do not.
     */
    public boolean isSuccessful() {
        // Returns false if no code was received.
        return code != null && code.equals(CODE_OK);
    }
}
