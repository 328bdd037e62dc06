/*
 * Server status codes as four-digit strings: "0000" is success, and 1401 to 1403 cover
 * authorisation and session failures.
 */
package com.lannezo.robot.app.config;

/**
 * description : 请求结果状态码
 */

public interface ResultCode {

    String UN_AUTHORIZED = "1402"; //未授权
    String TOKEN_FAIL = "1401"; //失效token
    String DATA_NEED_REFRESH = "1403"; //登录失效
    String SUCCESS = "0000";
    String TA_UNBOUND = "1011"; //TA被解绑或更换
    String FAIL = "1010";
}
