/*
 * Message holding one boolean, isOpenDemoModel, set when the object is built.
 */
package com.lannezo.robot.app.appbean.account;

public class PushDemoModelMsg {

    public boolean isOpenDemoModel = false;

    public PushDemoModelMsg(boolean isOpenDemoModel) {
        this.isOpenDemoModel = isOpenDemoModel;
    }

}
