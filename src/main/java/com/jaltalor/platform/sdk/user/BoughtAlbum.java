/*
 * Declares two callbacks: one for the list of bought albums, and one for a yes-or-no check of
 * whether an album was bought.
 */
package com.jaltalor.platform.sdk.user;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

/**
 * The bought-albums part of the platform's public API.
 */
public interface BoughtAlbum {

    @Keep
    interface BoughtAlbumCallback {
        /**
         * The list comes whole, with no XmlyPage for further pages.
         */
        void onBoughtAlbumSuccess(List<XmlyAlbum> albums);

        void onBoughtAlbumFailure(Exception e);
    }

    @Keep
    interface HasBoughtAlbumCallback {
        void onSuccess(boolean hasBought);

        void onFailure(Exception e);
    }
}
