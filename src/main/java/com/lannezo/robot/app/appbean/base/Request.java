/*
 * Outer request envelope. The constructor stamps the channel, request id, time, channel id and
 * version code. Callers then attach device data with setTelInfo and the payload with setAction.
 */
package com.lannezo.robot.app.appbean.base;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;

import java.io.Serializable;
import java.util.UUID;

public class Request implements Serializable {
	/**
	 * 渠道
	 */
	public String channel;
	public String channelid;

	/**
	 * 渠道请求的流程
	 */
	public String action;

	/**
	 * 每一个接口请求的请求ID
	 */
	public String requestid;

	/**
	 * 请求的接口的版本信息：例如 1.0
	 */
	public String reqversion;

	/**
	 * 渠道的手机时区对应的时间戳
	 */
	public Long timestamp;

	/**
	 * 渠道信息
	 */
	public ChannelData channeldata;

	public ActionData actiondata;

	public Integer versioncode;

	public Request(String reqversion) {
		channel = "HUIDU_BABY_AND";
		this.reqversion = reqversion;
		// A random UUID string with the current millis appended, for example a 36-character UUID
		// followed by a 13-digit time.
		this.requestid = UUID.randomUUID().toString() + System.currentTimeMillis();

		// Read separately from the time in requestid, so the two values can differ by a few
		// milliseconds.
		timestamp = System.currentTimeMillis();
		// Both lookups take the context from the preferences held by CoreProvider, so those must
		// exist before any Request is built.
		channelid = ChannelUtils.getChannel(CoreProvider.getPreferences().getContext());
		versioncode = ToastUtils.getVersionCode(CoreProvider.getPreferences().getContext());
	}

	public void setTelInfo(ChannelData data) {
		this.channeldata = data;
	}

	public void setAction(String action, ActionData action_data) {
		this.action = action;
		this.actiondata = action_data;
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
