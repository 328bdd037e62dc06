/*
 * Callbacks for album search results: first pages replace the list, later pages append, and errors
 * and the last page are signalled.
 */
package com.jaltalor.platform.search;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

/**
 * 专辑搜索结果
 */
public interface AlbumListView {
    void showLoading6();

    void setAlbums(List<Album> tracks);

    void showError9(String msg);

    void showEnd();

    void appendAlbums(List<Album> tracks);
}
