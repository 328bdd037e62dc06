/*
 * Result for a page of tracks, with id, url and index lists that refresh resets before they are
 * reused.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.xmlylib.bean.TrackBean;

import java.util.ArrayList;

public class FavTrackList extends Result {
	public boolean iscollected;
	public long updatetime;
	public String image;
	public ArrayList<String> idList;
	public ArrayList<String> urlList;
	public ArrayList<Integer> indexList;
	public boolean isEnd  = false;
	/** The page's tracks: id, name, play address, length in seconds, collected or not. */
	public ArrayList<TrackBean> storys;

	/**
	 * Afterwards all three lists are non-null and empty. Existing lists are cleared in place, so
	 * any other holder of the same list sees it emptied. storys, isEnd and the other fields keep
	 * their values.
	 */
	public void refresh(){
		if(idList!=null){
			idList.clear();
		}else{
			idList = new ArrayList<>();
		}
		if(urlList!=null){
			urlList.clear();
		}else{
			urlList = new ArrayList<>();
		}

		if(indexList!=null){
			indexList.clear();
		}else{
			indexList = new ArrayList<>();
		}
	}

	@Override
	public String toString() {
		return "FavTrackList{" +
				"iscollected=" + iscollected +
				", idList=" + idList +
				", urlList=" + urlList +
				", indexList=" + indexList +
				", isEnd=" + isEnd +
				'}';
	}
}
