/*
 * Serializable action payload for registration or login, adding mobile number, verification code
 * and password to the ActionData base.
 */
package com.lannezo.robot.sdk.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

import java.io.Serializable;

public class RegAndLoginAction extends ActionData implements Serializable {
    public String mobile;
    public String verifycode;
    public String password;
}
