/*
 * Handles the V1 device's physical keys by keeping a list of the distinct keys currently held.
 * regKey adds each key-down, records repeat counts and spots two-key combos: Home plus function
 * toggles the status detail, and Home plus volume-up, held past 3 s, fires the composite listener.
 * unRegKey uses the counts on release to tell short from long presses and dispatches to TaskCenter
 * and UserStatistics. It then removes or clears list entries, so each down must be paired with a
 * release through the same manager. Volume keys are handed back to the system by returning false.
 */
package com.lannezo.robot.phone.ui.hard;

import android.view.KeyEvent;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.mainpage.UserStatistics;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskKeyManagerV1
		extends
			TaskKeyManager
		implements
			TaskKeyManager.TaskKeyInterface {

	private static final String TAG = TaskKeyManagerV1.class.getSimpleName();

	/**
	 * Built eagerly when the class loads, so the null check in use() only builds a new one if the
	 * field was cleared.
	 */
	private static TaskKeyManagerV1	netIns	= new TaskKeyManagerV1();

	public static TaskKeyManagerV1 use() {
		if (netIns == null) {
			netIns = new TaskKeyManagerV1();
		}
		return netIns;
	}

	/**
	 * Start of the post-resume window, restamped by resetWhenResume and measured by
	 * isResumeHomeTime.
	 */
	private long							time			= System.currentTimeMillis();
	private boolean							isFirstPressHomeM	= false;

	// 物理按键计数
	int										keyCountChane	= 0;
	/**
	 * Each count holds the repeat count of the latest down event for its key, which rises while
	 * the key is held. singleTapUp treats 5 or fewer as a short press.
	 */
	int										keyCountHome	= 0;
	int										keyCountMsg		= 0;

	private KeyEventArr						mEventArr;

	private compositeKeyListener			listener;
	/**
	 * Last release time per key, kept only for Home, function and record. recordClickTime ignores
	 * other codes.
	 */
	private HashMap<Integer, Long>			timeMap;

	private TaskKeyManagerV1() {
		loadTimeMap();
	}

	/** 加载事件时间表 */
	private void loadTimeMap() {
		timeMap = new HashMap<>();
		long l = System.currentTimeMillis();
		timeMap.put(KeyEvent.KEYCODE_HOME, l);
		timeMap.put(KeyEvent.KEYCODE_FUNCTION, l);
		timeMap.put(KeyEvent.KEYCODE_MEDIA_RECORD, l);
	}

	public synchronized boolean isFirstPressHome() {
		Log.d(TAG, "isFirstPressHome:" + isFirstPressHomeM);
		return isFirstPressHomeM;
	}

	public synchronized void setFirstPressHome(boolean firstPressHome) {
		isFirstPressHomeM = firstPressHome;
		Log.d(TAG, "setFirstPressHome:" + firstPressHome);
	}

	/**
	 * Restarts the 3 s window and marks the next Home press as the first one after resume.
	 */
	@Override
	public void resetWhenResume() {
		time = System.currentTimeMillis();
		setFirstPressHome(true);
	}

	/**
	 * True while at most 3000 ms have passed since time. For example, 2500 ms gives true and 3001
	 * ms gives false.
	 */
	private boolean isResumeHomeTime() {
		long cur = System.currentTimeMillis();
		long tt = cur - time;
		Log.d(TAG, "isResumeHomeTime :" + tt);
		if (tt > 3000) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean regKey(int keyCode, KeyEvent event) {

		log("RegKey:" + event.getKeyCode());

		// contains compares key codes, so the repeat events of a held key add nothing, and the
		// size counts distinct keys down.
		if (!getEventArr().contains(event)) {
			getEventArr().add(event);
		}

		// A combo is checked only with exactly two keys held. A third key makes the size 3 and
		// skips both checks.
		if (getEventArr().size() == 2) {
			// Home plus function does not return, so the second key still goes through
			// singleTapDown below.
			if (isChange_Home(event)) {
				trigger_Change_Home();
			}

			// Returning here keeps volume-up from reaching singleTapDown and the system volume
			// while the combo is held.
			if (isHomeAndVolumePress(event)) {
				HomeAndVolumePress();
				return true;

			}
		}

		return singleTapDown(keyCode, event);

	}

	private boolean singleTapDown(int keyCode, KeyEvent event) {
		boolean isReged = true;

		switch (keyCode) {
			/** Home 按下，记录重复次数 */
			case KeyEvent.KEYCODE_HOME :
				keyCountHome = event.getRepeatCount();
				break;
			/** 切换键 */
			case KeyEvent.KEYCODE_FUNCTION :
				keyCountChane = event.getRepeatCount();
				break;
			/** 消息 */
			case KeyEvent.KEYCODE_MEDIA_RECORD :
				keyCountMsg = event.getRepeatCount();
				// Equality fires the long-press statistic once per hold, on the sixth repeat, and
				// not on every repeat after it.
				if (keyCountMsg == 6) {
					slog("\u6d88\u606f\u952e\u957f\u6309");
					UserStatistics.use().KeyCount(UserStatistics.KeyStatus.MsgKeyLong);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP :
				// Volume-up is swallowed during a Home plus volume-up hold and for 3 s after it,
				// so the combo does not also raise the volume.
				if (isVolumeUpUsefull()) {
					RingManager.getInstance().playRing(Ring.R_VOLUME,true);
					slog("\u97f3\u91cf++");
					// 交给系统调节音量
					isReged = false;
				} else {
					Log.d(TAG, "\u5c4f\u853d\u97f3\u91cf+\u6309\u4e0b");
				}
				break;
			// Volume-down has no combo, so it always plays the tone and passes to the system.
			case KeyEvent.KEYCODE_VOLUME_DOWN :
				RingManager.getInstance().playRing(Ring.R_VOLUME,true);
				slog("\u97f3\u91cf--");
				isReged = false;
				break;
			// Play/pause stays registered (true) with only a log, so the system never acts on it.
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE :
				Log.e(TAG, "\u7cfb\u7edf\u64ad\u653e\u952e\u88ab\u6fc0\u53d1\uff0c\u5c1d\u8bd5\u5c4f\u853d");
				break;
			default :
				isReged = false;
				break;
		}

		return isReged;
	}

	// 在绑定页面监听,只监听组合键，避免挤占弹窗的监听
	@Override
	public boolean regKeyOnBindRobotActivity(int keyCode, KeyEvent event) {

		// Only Home plus function is tracked here, and the method always returns false so that
		// dialogs on this page still get every key.
		if (!getEventArr().contains(event)) {
			getEventArr().add(event);
		}

		if (getEventArr().size() == 2) {
			if (isChange_Home(event)) {
				trigger_Change_Home();
			}

			return false;

		}

		return false;

	}

	@Override
	public boolean unRegKeyOnBindRobotActivity(int keyCode, KeyEvent event) {

		boolean isReged = false;

		log("unRegKey:" + event.getKeyCode() + "\nArrSize:" + getEventArr().size());
		recordClickTime(keyCode);

		if (getEventArr().size() == 0) {

			Log.d(TAG, "unRegKey size is 0 ,return ...");

		} else {
			// On this page only the Home plus function release is consumed. Single releases are
			// never dispatched, so repeat counts are not used.
			if (getEventArr().size() == 2) {

				if (isChange_Home(event)) {
					slog("Change & Home");
					release_Change_Home();
					getEventArr().clear();
					isReged = true;
					return isReged;
				}

			}
			getEventArr().remove(event);
			Log.d(TAG, "unRegKey size is 2 ,return ...event:" + event.getKeyCode());

		}

		return isReged;

	}

	@Override
	public boolean unRegKey(int keyCode, KeyEvent event) {

		boolean isReged = false;

		log("unRegKey:" + event.getKeyCode() + "\nArrSize:" + getEventArr().size());
		recordClickTime(keyCode);

		if (getEventArr().size() == 0) {

			Log.d(TAG, "unRegKey size is 0 ,return ...");

		} else {
			// With one key held, the release is a single tap, judged by the repeat count recorded
			// on the down path.
			if (getEventArr().size() == 1) {

				isReged = singleTapUp(keyCode, event);
				getEventArr().clear();
				Log.d(TAG, "unRegKey size is 1 ,return ...");

			} else {
				if (getEventArr().size() == 2) {

					// Clearing both entries on the first release means the other key's later
					// release finds size 0 and triggers no single tap.
					if (isChange_Home(event)) {
						slog("Change & Home");
						release_Change_Home();
						getEventArr().clear();
						isReged = true;
						return isReged;
					}

					if (isHomeAndVolumePress(event)) {
						clearHomeAndVolumePress();
						getEventArr().clear();
						isReged = true;
						return isReged;

					}

				}
				// Other pairs and larger sets drop only the released key. For example, after Home
				// plus volume-down, releasing volume-down leaves Home, whose release is then a
				// single tap.
				getEventArr().remove(event);
				Log.d(TAG, "unRegKey size is 2 ,return ...event:" + event.getKeyCode());
			}
		}

		return isReged;

	}

	private void recordClickTime(int keyCode) {
		if (timeMap == null) {
			loadTimeMap();
		}

		if (timeMap.containsKey(keyCode)) {
			timeMap.put(keyCode, System.currentTimeMillis());
		}

	}

	private boolean singleTapUp(int keyCode, KeyEvent event) {
		boolean isReged = true;
		switch (keyCode) {
			/** 切换按键短按事件 */
			case KeyEvent.KEYCODE_FUNCTION :
				// A function press held past 5 repeats does nothing on release.
				if (keyCountChane <= 5) {
					Msg.t("\u77ed\u6309\u5207\u6362");
					slog("\u5207\u6362\u952e\u77ed\u6309");
					// In check-book mode the short press is still consumed (true) but does not
					// change the mode.
					boolean isIn = TaskCenter.use().isCheckBookMode();
					if (!isIn) {
						Log.d(TAG, "\u5207\u6362\u952e\u89e6\u53d1");
						UserStatistics.use().KeyCount(UserStatistics.KeyStatus.ChangeKeyShort);
						TaskCenter.use().change();
					} else {
						Log.d(TAG, "\u68c0\u6d4b\u4e66\u672c\u6a21\u5f0f\uff0c\u5c4f\u853d\u5207\u6362\u952e~~~~");
					}
				}
				break;
			/** 消息 */
			case KeyEvent.KEYCODE_MEDIA_RECORD :
				if (keyCountMsg <= 5) {
					Msg.t("\u77ed\u6309\u6d88\u606f");
					slog("\u6d88\u606f\u952e\u77ed\u6309");
					UserStatistics.use().KeyCount(UserStatistics.KeyStatus.MsgKeyShort);
				}
				break;
			/** HOME 短按/长按 */
			case KeyEvent.KEYCODE_HOME :
				// A Home repeat count of 8, for example, goes to pressHomeLong, while 5 or fewer
				// toggles play and pause.
				if (keyCountHome <= 5) {
					Log.d(TAG, "\u77ed\u6309HOME");
					slog("Home\u952e\u77ed\u6309");
					UserStatistics.use().KeyCount(UserStatistics.KeyStatus.HomeKeyShort);
					TaskCenter.use().playOrPause();
				} else {
					slog("\u957f\u6309Home");
					Log.d(TAG, "\u957f\u6309HOME");
					UserStatistics.use().KeyCount(UserStatistics.KeyStatus.HomeKeyLong);
					Log.d("pressHomeLong", "pressHomeLong " + TAG);
					TaskCenter.use().pressHomeLong();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE :
				Log.e(TAG, "\u7cfb\u7edf\u64ad\u653e\u952e\u88ab\u6fc0\u53d1\uff0c\u5c1d\u8bd5\u5c4f\u853d");
				break;

			default :
				isReged = false;
				break;
		}

		return isReged;
	}

	/**
	 * Order-insensitive check. It needs at least two entries, since get(1) would throw otherwise,
	 * which is why it is only called when the size is 2.
	 */
	private boolean isHomeAndVolumePress(KeyEvent event) {
		boolean isHomeAndVolumeUp = false;

		// Home+VOLUMEUP
		if (getEventArr().contains(event)
				&& (isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_VOLUME_UP))) {
			isHomeAndVolumeUp = true;
		}

		// VOLUMEUP+Home;
		else if (isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_HOME)
				&& isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_VOLUME_UP)) {
			isHomeAndVolumeUp = true;
		}

		return isHomeAndVolumeUp;
	}

	/**
	 * lastCurVHPress is when the current Home plus volume-up hold started, and 0 or less means
	 * none. lastPressVH is when a hold last started or ended. The negative initial values both
	 * read as never.
	 */
	private long	lastCurVHPress	= -3l;
	private long	lastPressVH		= -4l;

	@Override
	public String getDebugMsg() {
		// Reports the milliseconds the current combo has been held, or 0 when there is no hold.
		String msg = "HomeAndVolumePress Timeout:";
		long all = 0;
		if (lastCurVHPress > 0) {
			all = System.currentTimeMillis() - lastCurVHPress;
		}
		msg += all;
		return msg;

	}

	/**
	 * The first combo event stamps the start, and each later repeat shows all messages. Past 3000
	 * ms the listener fires and the start resets to -1, so the next repeat restamps it. For
	 * example, firing at 3001 ms, restarting at 3050 ms and firing again near 6051 ms.
	 */
	public void HomeAndVolumePress() {
		if (lastCurVHPress <= 0) {
			lastCurVHPress = System.currentTimeMillis();
			lastPressVH = System.currentTimeMillis();
		} else {
			if ((System.currentTimeMillis() - lastCurVHPress) > 3000) {
				if (listener != null) {
					listener.onComKeyListener();
				}

				lastCurVHPress = -1;
			}
			
			TaskCenter.use().showAllMsg();
		}

	}

	/**
	 * Stamping the release time opens the 3 s window in which isVolumeUpUsefull blocks volume-up.
	 */
	private void clearHomeAndVolumePress() {
		lastCurVHPress = -1;
		lastPressVH = System.currentTimeMillis();
	}

	/**
	 * For example, with a combo released at 10000 ms, volume-up is blocked at 12000 ms and allowed
	 * again from 13000 ms.
	 */
	private boolean isVolumeUpUsefull() {
		if (lastCurVHPress <= 0) {
			if (lastPressVH <= 0) {
				return true;
			}

			if ((System.currentTimeMillis() - lastPressVH) >= 3000) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void regCompositeKeyListener(compositeKeyListener listener) {
		this.listener = listener;
	}

	/**
	 * Same shape and two-entry precondition as isHomeAndVolumePress, for Home and function.
	 */
	private boolean isChange_Home(KeyEvent event) {
		boolean isChangeAndHome = false;

		// Home+切换
		if (getEventArr().contains(event)
				&& (isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_FUNCTION))) {
			isChangeAndHome = true;
		}

		// 切换+Home;
		else if (isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_FUNCTION)) {
			isChangeAndHome = true;
		}

		return isChangeAndHome;
	}

	private boolean isSpecificKey(KeyEvent event, int Key) {
		return event.getKeyCode() == Key;
	}

	/**
	 * Stops the charging animation before showing the detail, so the two do not overlap. The
	 * status bar comes from the engine-dependent getInstance.
	 */
	private void trigger_Change_Home() {
		TAStatusManager.getInstance().cancelChargingAnim();
		TAStatusManager.getInstance().showStatusDetail(true);
	}

	private void release_Change_Home() {
		TAStatusManager.getInstance().showStatusDetail(false);
	}

	public KeyEventArr getEventArr() {
		if (mEventArr == null) {
			mEventArr = new KeyEventArr();
		}

		return mEventArr;
	}

	public void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Sends the message to the error log, the debug log and DocSys.
	 */
	public void slog(String msg) {
		Log.e("KeyEvent", msg);
		Log.d(TAG, msg);
		DocSys.logS(TAG + " " + msg);
	}

	/** 按键码比较的按键事件列表 */
	private class KeyEventArr extends ArrayList<KeyEvent> {

		/**
		 * An overload taking KeyEvent, which KeyEvent-typed calls resolve to. It matches by key
		 * code, not by event identity.
		 */
		public boolean contains(KeyEvent event) {
			boolean isEventIncluded = false;
			for (KeyEvent e : this) {
				if (e.getKeyCode() == event.getKeyCode()) {
					return true;
				}
			}
			return isEventIncluded;

		}

		/**
		 * Removes only the first entry with the same key code. remove(i) here is the index form of
		 * ArrayList.remove.
		 */
		public boolean remove(KeyEvent event) {
			log("KeyEventArr remove:" + event.getKeyCode());
			boolean isEventRemoved = false;
			for (int i = 0; i < size(); i++) {
				if (get(i).getKeyCode() == event.getKeyCode()) {
					remove(i);

					isEventRemoved = true;
					break;
				}
			}
			return isEventRemoved;

		}

		@Override
		public void clear() {
			log("KeyEventArr clear");
			super.clear();
		}

		@Override
		public boolean add(KeyEvent object) {
			log("KeyEventArr add");
			return super.add(object);
		}

	}
}
