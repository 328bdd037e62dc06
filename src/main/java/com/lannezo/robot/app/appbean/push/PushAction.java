/*
 * Push request data: an Integer message type, a target channel string, the message text and an
 * optional untyped extras map that addExtras creates on first use.
 */
package com.lannezo.robot.app.appbean.push;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.HashMap;

public class PushAction extends BaseActionData {


    public static final int TYPE_MESSAGE_CUSTOM = 0;

    public static final int TYPE_MESSAGE_NOTIFICATION = 1;

    /**
     * 消息类型 TYPE_MESSAGE_CUSTOM 或 TYPE_MESSAGE_NOTIFICATION
     */
    public Integer type;


    /**
     * 目标平台 numen 或者 app
     */
    public String tochannel;



    /**
     * 消息内容
     */
    public String message;


    /**
     * 其他信息，比如发给宝宝的聊天信息
     */
    public HashMap extras;

    /**
     * Creates the map on first use, so extras stays null until a pair is added; adding an existing
     * key again overwrites its earlier value.
     */
    public void addExtras(String key,String value){

        if(extras == null)
            extras = new HashMap();

        extras.put(key,value);

    }

    /**
     * Prints userid, hardwaretype and hardwareid inherited from BaseActionData, but leaves out
     * type and extras.
     */
    public String toString(){
        return "PushAction{userid="+ userid +", hardwaretype='"+ hardwaretype +"', hardwareid="+ hardwareid +", tochannel='"+ tochannel +"', message='"+ message +"'}";
    }
}
