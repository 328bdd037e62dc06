/*
 * Declares a client contract of setup calls, queries keyed by string maps or by search terms with
 * page and size, and a listener setter. Only getLastPlayTracks and getSearchedAlbums take a typed
 * callback for their result; the other queries return void.
 */
package com.lannezo.xmlylib.inf;

import android.app.Application;
import android.content.Context;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;

import java.util.Map;

public interface XMLYinterface {
    void setDebugMode(boolean mode);

    void init(Application ctx);
    void initCommonAndPlayer(Context context, String seck);

    void getLastPlayTracks(Map<String, String> map, IDataCallBack<LastPlayTrackList> callBack);
    void getCategories(Map<String, String> map);
    void getTags(Map<String, String> map);
    void getAlbumList(Map<String, String> map);
    void getTracks(Map<String, String> map);
    /**
     * Page and size are plain ints here, while the Map variants carry all parameters as string
     * key/value pairs.
     */
    void getSearchAlbums(String cats, String tag, int page, int size);
    void getSearchedAlbums(Map<String, String> map, IDataCallBack<SearchAlbumList> mCallback);
    void getSearchTracks(String album, String trk, int page, int size);


    /**
     * Registers an XmlyOnget, whose getOK receives an untyped Object and getFail an int code with
     * a message.
     */
    void setAdlumOnget(XmlyOnget xmlyOnget);
}
