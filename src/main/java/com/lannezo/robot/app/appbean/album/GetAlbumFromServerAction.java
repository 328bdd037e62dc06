/*
 * Paged request payload: page number, page size and a String category id.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetAlbumFromServerAction extends BaseActionData {
	public int pageindex; //拉取的页码
	public int pagesize; //每页拉取
	public String categoryid;//分类id
}
