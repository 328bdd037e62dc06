/*
 * Action payload that selects one category by int and prints it through its own toString for
 * logging.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetAlbumAction extends BaseActionData {
	public int category;

	@Override
	public String toString() {
		return "GetAlbumAction{" +
				"category=" + category +
				'}';
	}
}
