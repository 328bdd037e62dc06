/*
 * Forwards every XMLYinterface call to one XMLYFunction, which is created the first time the agent
 * is requested, and so gives the app a single process-wide entry point to the Ximalaya features.
 * The constructor is private, so getAgent is the only way to obtain the agent. Each method passes
 * its arguments straight through, with no checks and no changes. Methods that take an
 * IDataCallBack deliver their results through that callback, and every other method returns void.
 */
package com.lannezo.xmlylib;

import android.app.Application;
import android.content.Context;

import com.lannezo.xmlylib.Fnc.XMLYFunction;
import com.lannezo.xmlylib.inf.XMLYinterface;
import com.lannezo.xmlylib.inf.XmlyOnget;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;

import java.util.Map;

public class XMLYAgent implements XMLYinterface {
    /**
     * Declared as the interface type but set only from the constructor, which getAgent calls with
     * a new XMLYFunction. It has package access, so classes in this package can reach it directly.
     */
    XMLYinterface mfnc ;

    private static XMLYAgent _inst ;

    private XMLYAgent(XMLYFunction fnc) {
        mfnc = fnc ;
    }

    /**
     * Builds the agent and its XMLYFunction on the first call, and returns that same object on
     * every later call in the process.
     */
    public static XMLYAgent getAgent() {
        if (_inst == null) {
            _inst = new XMLYAgent(new XMLYFunction()) ;
        }
        return _inst;
    }

    @Override
    public void init(Application app) {
        mfnc.init(app);
    }

    @Override
    public void setDebugMode(boolean on_off) {
        mfnc.setDebugMode(on_off);
    }

    /**
     * Takes a Context and an app key, unlike init, which takes the Application; both are passed on
     * unchanged.
     */
    @Override
    public void initCommonAndPlayer(Context app, String appkey) {
        mfnc.initCommonAndPlayer(app,appkey);
    }

    @Override
    public void setAdlumOnget(XmlyOnget uiupdateListener) {
        mfnc.setAdlumOnget(uiupdateListener);
    }


    @Override
    public void getSearchedAlbums(Map<String, String> arguments, IDataCallBack<SearchAlbumList> callBack) {
        mfnc.getSearchedAlbums(arguments,callBack);
    }

    @Override
    public void getTracks(Map<String, String> arguments) {
        mfnc.getTracks(arguments);
    }

    @Override
    public void getCategories(Map<String, String> arguments) {
        mfnc.getCategories(arguments);
    }

    @Override
    public void getTags(Map<String, String> arguments) {
        mfnc.getTags(arguments);
    }

    @Override
    public void getAlbumList(Map<String, String> arguments) {
        mfnc.getAlbumList(arguments);
    }

    @Override
    public void getLastPlayTracks(Map<String, String> arguments, IDataCallBack<LastPlayTrackList> callBack) {
        mfnc.getLastPlayTracks(arguments,callBack);
    }
    @Override
    public void getSearchAlbums(String searchkey,String categryID,int page,int count) {
        mfnc.getSearchAlbums(searchkey, categryID, page, count);
    }

    @Override
    public void getSearchTracks(String searchkey,String categryID, int page, int count) {
        mfnc.getSearchTracks(searchkey, categryID, page, count);
    }
}
