/*
 * Groups three callback interfaces. The outer interface declares no methods, and only the nested
 * ones carry @Keep.
 */
package com.jaltalor.platform.sdk;

import android.app.Activity;
import android.support.annotation.Keep;

import java.util.List;

/**
 * The album part of the platform's public API: album detail pages, and the host's own album page
 * and play entrance.
 */
public interface XmlyResource {

    /** Receives the album and one page of its tracks. */
    @Keep
    interface AlbumDetailPage {
        /**
         * Delivers the album, the tracks of one page, and the page handle from which further pages
         * are requested.
         */
        void onPageSuccess(XmlyAlbum album, List<XmlyTrack> tracks, XmlyPage page);

        void onPageFailure(Exception e);
    }

    /** The host shows an album itself. */
    @Keep
    interface AlbumDetailCallback {
        /**
         * Receives the activity to start from and the album with its source type.
         */
        void onAlbumDetailPageStart(Activity activity, AlbumCore albumCore);
    }

    /** The host handles a tap on the play entrance. */
    @Keep
    interface OnPlayEntranceClick {
        void onPlayEntranceClick(Activity activity);
    }
}
