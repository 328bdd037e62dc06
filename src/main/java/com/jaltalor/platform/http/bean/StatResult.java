/*
 * Base of the response beans: Gson fills code and msg, and callers test the outcome through
 * isRequestSuccess or the overridable isSuccess.
 */
package com.jaltalor.platform.http.bean;

/**
 * The envelope of the platform's answers: {"code":int,"msg":str,...}; code 10000 is success.
 */
public class StatResult {
    public static final int SUCCESS = 10000;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Same value as getMsg; both read msg.
     */
    public String getMessage() {
        return msg;
    }

    /** The server handled the request (code 10000). */
    public boolean isRequestSuccess() {
        // Any other code counts as failure, including 0 when the answer has no code key.
        return code == SUCCESS;
    }

    /** The answer is a success; some answers have a stricter rule of their own. */
    public boolean isSuccess() {
        return isRequestSuccess();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "'}";
    }
}
