/*
 * Envelope for one API call. The constructor stamps the time and resolves the channel id and app
 * version code from SdkCore's context. setAction then attaches the action name and its payload,
 * and setTelInfo attaches channel data.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.ChannelData;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;

import java.io.Serializable;
import java.util.UUID;

public class Request implements Serializable {


    /**
     * Default channel label, replaced through setChannel.
     */
    public String channel = "HUIDU_BABY_AND";
    public String channelid;
    public String action;
    /**
     * A random UUID followed by the current milliseconds, for example 36 UUID characters then 13
     * digits, so each instance gets its own id.
     */
    public String requestid = UUID.randomUUID().toString() + System.currentTimeMillis();
    public String reqversion;
    public Long timestamp ;
    public ChannelData channeldata;
    public ActionData actiondata;

    public Integer versioncode;



    /**
     * Reads SdkCore's settings context twice, for the channel id and for the version code.
     */
    public Request(String reqversion) {
        this.reqversion = reqversion;
        // Records construction time, not send time.
        timestamp = System.currentTimeMillis();
        channelid = ChannelUtils.resolveChannel(SdkCore.getSettings().getContext());
        versioncode = MessageUtils.getVersionCode(SdkCore.getSettings().getContext());

    }

    public void setTelInfo(ChannelData channelData) {
        this.channeldata = channelData;
    }


    /**
     * The action name and payload are set together, for example ApiAction.INIT.getAction() with a
     * BaseActionData.
     */
    public void setAction(String action, ActionData actionData) {
        this.action = action;
        this.actiondata = actionData;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "Request{" +
                "channel='" + channel + '\'' +
                ", channelid='" + channelid + '\'' +
                ", action='" + action + '\'' +
                ", requestid='" + requestid + '\'' +
                ", reqversion='" + reqversion + '\'' +
                ", timestamp=" + timestamp +
                ", channeldata=" + channeldata +
                ", actiondata=" + actiondata +
                ", versioncode=" + versioncode +
                '}';
    }
}
