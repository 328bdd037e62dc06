/*
 * Playback and story debug messages go to Msg.f on separate channels, while aiTime measures
 * elapsed time against one shared timestamp and reports it through logAI, which also writes to
 * Logger under the aitime tag.
 */
package com.lannezo.robot.app.debug;

import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.logging.Logger;

public class DocMedia {
	
	public static String TAG = "DocMedia";
	private static boolean IS_OPEN_DEBUG = true;

	/**
	 * 记录播放stroy画图或acfun的运行日志
	 * @param msg
	 */
	public static void logM(String msg) {
		if (IS_OPEN_DEBUG) {
			Msg.f(TAG,"logPlay",msg);
		}
	}

	
	/**
	 * 1.绘本故事界面的英文及故事资源拉去，
	 * 2.绘本故事界面的英文单词的发音，以及对话的读音
	 * @param msg
	 */
	public static void logStory(String msg) {
		if (IS_OPEN_DEBUG) {
			Msg.f(TAG,"logStory",msg);
		}
	}
	
	private static long aiTimeStampe=0;
	private static void logAI(String msg){
		if (IS_OPEN_DEBUG) {
			Logger.debug("aitime",""+msg);
			Msg.f(TAG,"logAI",msg);
		}
	}
	public static void aiTime(String msg, boolean isInit) {
		if (isInit) {
			aiTimeStampe = System.currentTimeMillis();
			logAI("now init ... "+msg);
		}else{
			long now = System.currentTimeMillis();
			// For an init at 1000 ms and this call at 1250 ms it logs 250 ms; each later call
			// measures from that same init.
			logAI(msg+"... spend time:  "+(now-aiTimeStampe)+" ms");
		}
	}
	
	public static void logTStroy(String msg) {
		if (IS_OPEN_DEBUG) {
			Msg.f(TAG,"logStoryLog",msg);
		}		
	}
}
