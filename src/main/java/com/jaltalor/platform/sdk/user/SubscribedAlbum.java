/*
 * Declares the callbacks for subscribing to an album and for listing the subscribed albums.
 */
package com.jaltalor.platform.sdk.user;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * The subscriptions part of the platform's public API.
 */
public interface SubscribedAlbum {

    /** Whether the album is (now) subscribed. */
    @Keep
    interface SubscribeCallback {
        /**
         * Receives the state after the call, so the caller does not have to assume the state
         * flipped.
         */
        void onSuccess(boolean isSubscribed);

        void onFailure(Exception e);
    }

    @Keep
    interface SubscribedAlbumCallback {
        /**
         * Albums come a page at a time, and the XmlyPage is used to ask for more.
         */
        void onSubscribedAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page);

        void onSubscribedAlbumFailure(Exception e);
    }
}
