/* Stand-in for the audio-content open SDK (com.ximalaya.ting.android.opensdk): only the members that
 * com.lannezo.xmlylib calls. No content service is reached: every request answers onError. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    /** The error code of every request: there is no content service in this build. */
    public static final int NO_SERVICE = 604;

    private static final CommonRequest INSTANCE = new CommonRequest();

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
    }

    private <T> void request(IDataCallBack<T> callBack) {
        if (callBack != null) {
            // The callback runs on the calling thread before the request method returns, while the
            // SDK answers later, once its server replies.
            callBack.onError(NO_SERVICE, "no content service");
        }
    }

    public void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
        request(callBack);
    }

    public void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callBack) {
        request(callBack);
    }

    public void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        request(callBack);
    }

    public void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        request(callBack);
    }

    public void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
        request(callBack);
    }

    public void getTags(Map<String, String> params, IDataCallBack<TagList> callBack) {
        request(callBack);
    }

    public void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callBack) {
        request(callBack);
    }
}
