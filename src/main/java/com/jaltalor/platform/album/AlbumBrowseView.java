/*
 * Callback contract through which AlbumBrowsePresenter reports loading, errors, the first or an
 * appended page, and the end of paging.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.bean.xmlyres.AlbumDetail;

public interface AlbumBrowseView {
    void hideLoading();

    void showError(String msg);

    void showAlbums(AlbumDetail data);

    void showNoMore();

    void appendAlbums(AlbumDetail data);
}
