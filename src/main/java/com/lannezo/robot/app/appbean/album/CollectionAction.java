/*
 * Request payload for an action on one album: its id, name, image, type, count and category, plus
 * the chosen stories as id-name pairs.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.ArrayList;

public class CollectionAction extends BaseActionData{
	public String id;
	public String name;
	public String image;
	public int type;
	public int sum;
	public String category;
	public String categoryid;
	public ArrayList<Recommend> storys;
	
	public static class Recommend {
		public String id;
		public String name;
		
		public Recommend(String id,String name) {
			this.id = id;
			this.name = name;
		}
	}
}
