/*
 * Forwards album-detail requests and play-entrance clicks to callbacks kept in static fields, so
 * one registration serves the whole process. Each forwarding call does nothing until its callback
 * has been set, and a later set replaces the earlier one.
 */
package com.jaltalor.platform.sdk.album;

import android.app.Activity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyResource;

public class AlbumDetailDispatcher {
    private static XmlyResource.AlbumDetailCallback detailCallback;
    private static XmlyResource.OnPlayEntranceClick playEntranceClick;

    public static void setAlbumDetailCallback(XmlyResource.AlbumDetailCallback callback) {
        detailCallback = callback;
    }

    /**
     * True only when the platform's SDK mode is the Data mode.
     */
    public static boolean isDataMode() {
        return JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Data;
    }

    public static void openAlbumDetail(Activity context, AlbumCore albumCore) {
        if (null == detailCallback) return;
        detailCallback.onAlbumDetailPageStart(context, albumCore);
    }

    public static void setPlayEntranceClick(XmlyResource.OnPlayEntranceClick playEntranceClick) {
        AlbumDetailDispatcher.playEntranceClick = playEntranceClick;
    }

    public static void firePlayEntranceClick(Activity context) {
        if (null == playEntranceClick) return;
        playEntranceClick.onPlayEntranceClick(context);
    }
}
