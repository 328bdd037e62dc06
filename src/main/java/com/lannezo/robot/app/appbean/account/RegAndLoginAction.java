/*
 * Serializable request adding a mobile number, verification code and password to the fields
 * inherited from ActionData.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

import java.io.Serializable;

public class RegAndLoginAction extends ActionData implements Serializable{
    public String mobile;
    public String verifycode;
    public String password;

}
