/*
 * Wraps a Track as a TypedItem of type 2, which DownloadedAdapter unwraps and renders as a track
 * row.
 */
package com.jaltalor.platform.ui.adapter.item;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter2.TypedItem;

/**
 * TrackItem
 */
public class TrackItem implements TypedItem {
    public Track track;

    public TrackItem(Track track) {
        this.track = track;
    }

    @Override
    public int getType() {
        return 2;
    }
}
