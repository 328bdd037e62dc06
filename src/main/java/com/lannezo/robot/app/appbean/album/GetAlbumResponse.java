/*
 * Result listing categories, each with an id, a name, a current class id and name, and a provider
 * string.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class GetAlbumResponse extends Result {
	public List<Category> categorys;
	public static class Category {
		public String id;
		public String name;
		public String curclassid;
		public String curclassname;
		public String provider;
	}
}
