/*
 * Contract for the bottom status bar: state-change callbacks for messages, tasks, battery and
 * Wi-Fi, an option cursor that can be reset, read and advanced, receiver registration, and
 * switching the detail view on and off.
 */
package com.lannezo.robot.phone.ui.hard;

import com.lannezo.robot.app.enums.BatteryStatus;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.ui.play.record.biz.MsgState;

public interface TAStatusInterface {
	void init();

	void recordBattery(int present);

	void msgStatusChanged(MsgState state);

	void usingStatusChanged(TaskStatus state);

	void batteryChanged(BatteryStatus state);

	void wifiChanged(TAStatusManager.WifiState state);

	void resetOption();

	TAStatusManager.Option getCurOption();

	void changeOption();

	/** 沉浸式 */
	void showStatusDetail(boolean isShow);

	void regisReciver();

	void unRegisReceiver();

	void cancelChargingAnim();

	void setScreenListener(boolean open);
}
