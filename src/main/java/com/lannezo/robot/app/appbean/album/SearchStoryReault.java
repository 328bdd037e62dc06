/*
 * Result listing story entries with id, name, image, description, album id, duration, count and
 * url.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class SearchStoryReault extends Result {
	public List<Recommend> storys;

	/**
	 * Not static, so each Recommend can only be created with an enclosing SearchStoryReault
	 * instance.
	 */
	public class Recommend {
		public String storyid;
		public String name;
		public String image;
		public String desc;
		public String albumid;

		public int duration;
		public int sum;
		public String url;
	}
}
