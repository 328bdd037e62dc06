/*
 * Paged request payload like GetAlbumFromServerAction, except that its category id is an int, not
 * a String.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetCollectionFromServerAction extends BaseActionData {
	public int pageindex; //拉取的页码
	public int pagesize; //每页拉取
	public int categoryid;//分类id
}
