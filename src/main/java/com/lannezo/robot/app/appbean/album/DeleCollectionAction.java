/*
 * Action payload holding albums, stories and a category id, each as one String.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DeleCollectionAction extends BaseActionData {

	public String albums;
	public String storys;
	public String categoryid;
}
