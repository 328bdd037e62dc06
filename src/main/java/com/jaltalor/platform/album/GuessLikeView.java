/*
 * Receives either a list of albums to show or an empty-state signal from GuessLikePresenter.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public interface GuessLikeView {
    void showEmpty();
    void showAlbums(List<Album> list);
}
