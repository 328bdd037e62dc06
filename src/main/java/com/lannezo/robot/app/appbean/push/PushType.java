package com.lannezo.robot.app.appbean.push;

/**
 * Channel constants; only APP needs a customerId.
 */
public interface PushType {

    /**
     * 参数不需要
     */
    String HARDWARE="NUMEN";

    /**
     * 参数 customerId 必填
     */
    String APP = "APP";



}
