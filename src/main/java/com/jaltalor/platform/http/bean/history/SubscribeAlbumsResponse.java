/*
 * Holds one page of subscribed albums under result.json, with Gson mapping subscribe_albums and
 * total_count to the camel-case fields. totalCount is stored apart from the list, so it can differ
 * from the number of albums in this page.
 */
package com.jaltalor.platform.http.bean.history;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeAlbumsResponse extends StatResult {
	private SubscribeAlbumsResult result;

	public SubscribeAlbumsResult getResult() {
		return result;
	}

	public class SubscribeAlbumsResult {
		private SubscribeAlbumsPage json;

		public SubscribeAlbumsPage getJson() {
			return json;
		}
	}
	
	public class SubscribeAlbumsPage {
		@SerializedName("subscribe_albums")
		private List<Album> subscribeAlbums;
		@SerializedName("total_count")
		private int totalCount;

		public List<Album> getSubscribeAlbums() {
			return subscribeAlbums;
		}
		
		public int getTotalCount() {
			return totalCount;
		}
	}
}
