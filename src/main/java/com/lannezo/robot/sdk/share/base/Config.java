/*
 * Shared constants for the share module: an app id, a debug flag and a log tag.
 */
package com.lannezo.robot.sdk.share.base;

/**
 * 
 * Config：配置文件
 */
public interface Config {

	public String APP_ID = "YOUR_WECHAT_APP_ID";
	boolean isDebug = true;
	String TAG = "ShareTask";
}
