/*
 * Picks the status-bar implementation from the engine's device flags and holds the Option and
 * WifiState enums shared by both implementations. Callers go through getInstance(), and subclasses
 * can branch with v1() and v2().
 */
package com.lannezo.robot.phone.ui.hard;

import com.lannezo.robot.app.enums.SystemStatus;
import com.lannezo.robot.phone.core.Task;

//实现底部状态栏的显示内容，并能监听状态变更
public class TAStatusManager {

	/**
	 * The flag is checked on every call, so the V2 singleton is returned only when the engine
	 * reports V2, and the V1 singleton is returned for every other engine.
	 */
	public static TAStatusInterface getInstance() {
		if (Task.engine().isDoobaV2()) {
			return TAStatusManagerV2.getInstance();
		} else
			return TAStatusManagerV1.getInstance();

	}

	/**
	 * @return 当为哆哇1.0或JQMAO时返回true，否则返回 false
	 */
	protected boolean v1() {
		// True for either of two engine flags, so v1() and v2() can both be false on an engine
		// that sets neither.
		if (Task.engine().isDoobaV1() || Task.engine().isJQMAO()) {
			return true;
		}
		return false;
	}

	/**
	 * @return 当为哆哇2.0时返回true，否则返回 false
	 */
	protected boolean v2() {
		if (Task.engine().isDoobaV2()) {
			return true;
		}
		return false;
	}

	public enum Option {
		Story(), Read(), Message(), Chat(), Songs(), Chinese(), None(), Enghish(), WifiSet(), UpdateCheck()
	}

	/**
	 * Implementing SystemStatus lets a Wi-Fi state be passed wherever a generic system status is
	 * expected.
	 */
	public enum WifiState implements SystemStatus {
		Connected(), DisConnected(), Enabled(), Disabled(), Connecting(), UnKnown()
	}

}
