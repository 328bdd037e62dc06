/*
 * Result holding a list of album entries, each with id, name, image, description, update time,
 * collected flag, count and type. Both classes print themselves for logging.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class FavAlbumList extends Result {
	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_XMLY = 1;

	public List<Recommend> albums;

	@Override
	public String toString() {
		return "FavAlbumList{" +
				"albums=" + albums +
				'}';
	}

	public static class Recommend {
		public String albumid;
		public String name;
		public String image;
		public String desc;
		public long updatetime;
		public boolean iscollected;
		public int sum;
		public int type;

		/**
		 * Leaves out iscollected, so two entries that differ only in that flag print the same.
		 */
		@Override
		public String toString() {
			return "Recommend{" +
					"albumid='" + albumid + '\'' +
					", name='" + name + '\'' +
					", image='" + image + '\'' +
					", desc='" + desc + '\'' +
					", updatetime=" + updatetime +
					", sum=" + sum +
					", type=" + type +
					'}';
		}
	}
}
