/*
 * Events TrackPagePresenter sends to a track list view while paging through one album's tracks.
 */
package com.jaltalor.platform.paidalbum;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

public interface TrackListCallback {
    void onNextPage(List<Track> tracks);

    void onLastPage();

    void onError(String errorMsg);

    void onFirstPage(List<Track> tracks);

    void onLoadStart();
}
