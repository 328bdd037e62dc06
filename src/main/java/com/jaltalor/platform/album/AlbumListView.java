/*
 * Callback contract used by MetadataAlbumPresenter, and by the fallback in GuessLikePresenter, to
 * receive a first page of albums, appended pages, errors and loading state.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public interface AlbumListView {
    void showLoading();

    void showError(String msg);

    void showAlbums(List<Album> list);

    void appendAlbums(List<Album> list);

    void hideLoading();
}
