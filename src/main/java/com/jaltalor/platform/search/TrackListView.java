/*
 * Callbacks for track search results: first pages replace the list, later pages append, and errors
 * and the last page are signalled.
 */
package com.jaltalor.platform.search;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

/**
 * 单集（音频）搜索结果
 */

public interface TrackListView {
    void showLoading3();

    void setTracks(List<Track> tracks);

    void showError4(String msg);

    void showEnd();

    void appendTracks(List<Track> tracks);
}
