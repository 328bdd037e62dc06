/*
 * Contract for a result that reports a status code and a description, with "0" set aside as the
 * success code.
 */
package com.lannezo.robot.phone.business.data.base;

public interface IError {
    public static final String CODE_OK = "0";
    public String getCode();
    public String getDesc();
}
