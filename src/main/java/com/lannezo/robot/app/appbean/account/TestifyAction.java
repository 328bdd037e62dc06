/*
 * Serializable request that adds only a mobile number to ActionData.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

import java.io.Serializable;

public class TestifyAction extends ActionData implements Serializable {

    public String mobile;

}
