/*
 * Chooses the key-handling singleton from the engine flags and defines the press and release
 * contract that both versions implement, plus the callback for the Home plus volume-up composite
 * key.
 */
package com.lannezo.robot.phone.ui.hard;

import android.view.KeyEvent;

import com.lannezo.robot.phone.core.Task;

public class TaskKeyManager {
	
	private static final String TAG = TaskKeyManager.class.getSimpleName();

	/**
	 * The check is the opposite way round from TAStatusManager: V1 handling only when the engine
	 * reports V1, V2 otherwise. So an engine that is neither gets the V1 status bar but V2 keys.
	 */
	public static TaskKeyInterface use(){
		if (Task.engine().isDoobaV1()) {
			return TaskKeyManagerV1.use();
		} else {
			return TaskKeyManagerV2.use();
		}
	}
	
	public interface TaskKeyInterface {

		/**
		 * 处理按键按下事件
		 */
		boolean regKey(int keyCode, KeyEvent event);

		/**
		 * 处理按键松开事件
		 */
		boolean unRegKey(int keyCode, KeyEvent event);
		
		boolean regKeyOnBindRobotActivity(int keyCode, KeyEvent event);

		boolean unRegKeyOnBindRobotActivity(int keyCode, KeyEvent event);

		/** 为组合键设置回调 */
		void regCompositeKeyListener(compositeKeyListener listener);

		/** debug活动中的消息 */
		String getDebugMsg();

		/** 在回到前台的时候时候需要重置的类型 */
		void resetWhenResume();

	}

	/** 组合键 Home+音量+ 的回调 */
	public interface compositeKeyListener {

		/** 按住超过3秒触发 */
		void onComKeyListener();

		/** 松手时处理 */
		void onOverComKeyListener();

	}
	
}
