/*
 * Paged payload with a name, an int type, a String category id, a page number and a page size.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SearchAlbumFromServerAction extends BaseActionData {
	public String name;
	public int type;
	public String categoryid;//分类id
	public int pageindex; //拉取的页码
	public int pagesize; //每页拉取
}
