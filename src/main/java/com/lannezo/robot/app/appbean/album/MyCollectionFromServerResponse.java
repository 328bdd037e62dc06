/*
 * Result that reuses FavAlbumList.Recommend for its list of album entries.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class MyCollectionFromServerResponse extends Result {
	public List<FavAlbumList.Recommend> albums;
}
