/*
 * Adapts the Ximalaya open SDK's CommonRequest to the XMLYinterface, so that callers initialise
 * the xUtils extension and the CommonRequest singleton, register one XmlyOnget listener and then
 * issue queries. Most query methods pass a parameter map to CommonRequest with an anonymous
 * callback. On success the callback converts the SDK result into the library's beans through
 * ConversionUtil and forwards it to the listener's getOK; on error it forwards the code and
 * message to getFail. getSearchedAlbums and getLastPlayTracks instead hand the caller's own
 * callback straight to the SDK, so the listener never sees those results. Every query dereferences
 * mXimalaya, so initCommonAndPlayer must run first.
 */
package com.lannezo.xmlylib.Fnc;

import android.app.Application;
import android.content.Context;

import com.lannezo.robot.utils.Log;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.inf.XMLYinterface;
import com.lannezo.xmlylib.inf.XmlyOnget;
import com.lannezo.xmlylib.util.ConversionUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class XMLYFunction implements XMLYinterface {
    /**
     * Set only by initCommonAndPlayer and null until then; every query method calls through it.
     */
    private CommonRequest mXimalaya;
    /**
     * One listener shared by all listener-based requests; each callback reads this field when it
     * fires, so a result goes to whichever listener is set at that moment, and is dropped when
     * none is set.
     */
    private XmlyOnget onget;

    @Override
    public void init(Application app) {
        x.Ext.init(app); // 需要在application中初始化
    }

    @Override
    public void setDebugMode(boolean isOpen) {
        x.Ext.setDebug(isOpen); // 是否输出debug日志
    }

    @Override
    public void initCommonAndPlayer(Context mContext, String app_ID) {

        // getInstanse hands back the SDK's shared request object; init then binds it to the given
        // context and app ID before any query may use it.
        mXimalaya = CommonRequest.getInstanse();
        mXimalaya.init(mContext, app_ID);

    }

    @Override
    public void setAdlumOnget(XmlyOnget adlumonget) {
        this.onget = adlumonget;
    }

    @Override
    public void getSearchedAlbums(Map<String, String> map, IDataCallBack<SearchAlbumList> iDataCallBack) {
        // The caller's callback receives the raw SearchAlbumList; no conversion is done and onget
        // is not involved.
        mXimalaya.getSearchedAlbums(map, iDataCallBack);
    }

    @Override
    public void getTracks(Map<String, String> map) {
        Log.d("story", "xmly getTracks requset:" + map);
        // The TrackList is converted to the library's own form inside the callback, so the
        // listener never receives SDK types.
        mXimalaya.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(final TrackList object) {
                Log.d("story", "xmly getTracks:" + object);
                if (onget != null)
                    onget.getOK(ConversionUtil.conversionTrackList(object));
            }

            @Override
            public void onError(int code, String message) {
                Log.d("story", "xmly getTracks error:" + code + ";" + "msg:" + message);
                if (onget != null)
                    onget.getFail(code, message);
            }
        });
    }

    @Override
    public void getAlbumList(Map<String, String> map) {
        mXimalaya.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(final AlbumList albumList) {
                Log.d("albums", albumList.toString());
                if (onget != null)
                    onget.getOK(ConversionUtil.conversionAlbumList(albumList));
            }

            @Override
            public void onError(int code, String message) {
                if (onget != null)
                    onget.getFail(code, message);
            }
        });
    }

    /**
     * Follows the same pattern as getTracks: the SDK result is converted with ConversionUtil and
     * then passed to the listener, and errors go to getFail.
     */
    @Override
    public void getCategories(Map<String, String> map) {

        mXimalaya.getCategories(map, new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList o) {
                if (onget != null)
                    onget.getOK(ConversionUtil.conversionCategoryList(o));
            }

            @Override
            public void onError(int i, String s) {
                if (onget != null)
                    onget.getFail(i, s);
            }
        });

    }

    @Override
    public void getTags(Map<String, String> map) {
        mXimalaya.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList o) {
                if (onget != null)
                    onget.getOK(ConversionUtil.conversionTagList(o));
            }

            @Override
            public void onError(int i, String s) {
                if (onget != null)
                    onget.getFail(i, s);
            }
        });

    }

    /**
     * Like getSearchedAlbums, this passes the caller's callback through unchanged, bypassing
     * onget.
     */
    @Override
    public void getLastPlayTracks(Map<String, String> map, IDataCallBack<LastPlayTrackList> iDataCallBack) {
        mXimalaya.getLastPlayTracks(map, iDataCallBack);
    }

    @Override
    public void getSearchAlbums(String searchkey, String categryID, int page, int limit) {
        // The request map holds only strings, so page and limit are turned into text; for example,
        // page 2 and limit 20 become "page"="2" and "count"="20".
        HashMap<String, String> searchMap = new HashMap<>();
        searchMap.put("q", searchkey);//这里是搜索条件，只能是String类型的,不要不要写其他类型的，
        searchMap.put("category_id", categryID);
        searchMap.put("count", "" + limit);
        searchMap.put("page", "" + page);
        mXimalaya.getSearchedAlbums(searchMap, new IDataCallBack<SearchAlbumList>() {

            @Override
            public void onSuccess(SearchAlbumList searchALbum) {
                Log.d("http", "get getSearchAlbums is ok ,is sucess .. " + searchALbum);
                if (onget != null)
                    onget.getOK(ConversionUtil.conversionSearchAlbumList(searchALbum));
            }

            @Override
            public void onError(int code, String message) {
                Log.d("http", "xmly getSearchAlbums error:" + code + ";" + "msg:" + message);
                if (onget != null)
                    onget.getFail(code, message);
            }
        });


    }

    @Override
    public void getSearchTracks(String searchkey, String categryID, int page, int limit) {

        // Builds the same four query keys as getSearchAlbums, but sends them to the track search
        // endpoint.
        HashMap<String, String> searchMap = new HashMap<>();
        searchMap.put("q", searchkey);//这里是搜索条件，只能是String类型的,不要不要写其他类型的，
        searchMap.put("category_id", categryID);
        searchMap.put("count", "" + limit);
        searchMap.put("page", "" + page);
        mXimalaya.getSearchedTracks(searchMap, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(final SearchTrackList trackList) {
                Log.d("http", "get getSearchAlbums is ok ,is sucess .. " + trackList);
                MyAlbumList myAlbumList = new MyAlbumList();
                ArrayList<AlbumBean> albums = new ArrayList<AlbumBean>();
                List<TrackBean> trackBeens = ConversionUtil.conversionTrack(trackList.getTracks());
                // 每条声音包装成一个只含该声音的专辑
                for (TrackBean trackBeen : trackBeens) {
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.tracks  = new ArrayList<>();
                    albumBean.tracks.add(trackBeen);
                    albums.add(albumBean);
                    Log.d("xmlyf",""+trackBeen);
                }
                // With three tracks found, the listener gets three albums in the order
                // ConversionUtil returned the tracks. Each album carries no title or ID, only its
                // one track, and keeps the default provider XMLYPROVIDER.
                myAlbumList.setAlbums(albums);
                if (onget != null)
                    onget.getOK(myAlbumList);
            }

            @Override
            public void onError(int code, String message) {
                Log.d("story", "xmly getTracks error:" + code + ";" + "msg:" + message);
                if (onget != null)
                    onget.getFail(code, message);
            }
        });

    }

}
