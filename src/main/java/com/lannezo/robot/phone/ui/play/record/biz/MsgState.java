/*
 * Message state: there are unread messages, or there are none.
 */
package com.lannezo.robot.phone.ui.play.record.biz;

import com.lannezo.robot.app.enums.SystemStatus;

public enum MsgState implements SystemStatus {
	UnRead,
	NoMsg
}
