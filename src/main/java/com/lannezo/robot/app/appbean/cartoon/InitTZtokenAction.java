/*
 * Request payload carrying a client_id and client_secret pair, both null until assigned.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 初始化获取特征云获取token
 */
public class InitTZtokenAction extends BaseActionData {
    public String client_secret;
    public String client_id;
}
