/*
 * Analytics operations: setup switches, user sign-in and sign-out, lifecycle and page tracking,
 * and custom events with optional key-value attributes. StatisticsAgent implements it and forwards
 * each call.
 */
package com.lannezo.robot.utils.statistics;

import android.content.Context;

import java.util.Map;

public interface StatisticsInterface {

	void init(Context context, String appKey, String channel);

	void setDebugMode(boolean isDebug);
	
	void enableEncrypt(boolean enabled);
	
	void setSessionContinueMillis(long milliseconds);
	
	void setCatchUncaughtExceptions(boolean value);
	
	void onUserSignIn(String userId);
	
	void onUserSignOff();
	
	void onResume(Context context);
	
	void onPause(Context context);

	void onPageStart(String pageName);
	
	void onPageEnd(String pageName);
	
	void customEvent(Context context, String eventId);
	
	void customEvent(Context context, String eventId, Map<String, String> keyValuesMap);
}
