/*
 * Action payload that chooses a category by int and by String id, with current class and provider
 * strings.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SetAlbumAction extends BaseActionData {

	public static final String ALBUM_PROVIDER = "ximalaya";

	public int category;
	public String categoryid;
	public String curclassid;
	public String curclassname;
	public String provider;
}
