/*
 * Receives the last-played track list body from LastPlayTracksPresenter, or a message-less error
 * signal.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.bean.xmlyres.album.AlbumTrackListResponse;

/**
 * 用户最后播放过的曲目VIEW层
 */
public interface LastPlayView {

    void showError();

    void showTracks(AlbumTrackListResponse.TrackListBody tracks);
}
