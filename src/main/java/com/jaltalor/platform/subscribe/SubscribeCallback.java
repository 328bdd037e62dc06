/*
 * Callbacks for adding or removing album subscriptions, checking subscription status, and
 * receiving pages of subscribed albums.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public interface SubscribeCallback {

    /**
     * The first page goes to onGetSubscribe, and later pages go to onGetSubscribeAdd.
     */
    interface AlbumListCallback {

        void onGetSubscribe(List<Album> resources, int totalCount);

        void onGetSubscribeAdd(List<Album> resources, int totalCount);
    }

    void onSubscribeSuccess(boolean isAdd, Object tag);

    void onSubscribeFailure(boolean isAdd, Object tag);

    void onSubscribeFailure(String errMessage);

    void onHasSubscribe();
}
