/*
 * Forwards IM log lines to Msg.f under the tag "DocIM" with the label "logIM".
 */
package com.lannezo.robot.app.debug;

import com.lannezo.robot.phone.core.utils.Msg;

public class DocIM {

	public static String TAG = "DocIM";

	/**
	 * 记录IM消息及其处理的运行日志
	 * @param msg
	 */
	public static void logM(String msg) {
		Msg.f(TAG, "logIM", msg);
	}
}
