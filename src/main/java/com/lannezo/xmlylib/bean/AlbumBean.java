/*
 * Serializable album record holding display fields, an optional public list of TrackBean and a
 * provider code that says whether the album came from the app's own server (0) or from Ximalaya
 * (1).
 */
package com.lannezo.xmlylib.bean;

import java.io.Serializable;
import java.util.List;

public class AlbumBean  implements Serializable{
    private String Tag;
    public final static int   OURSEVERPROVIDER=0;
    public final static int   XMLYPROVIDER=1;
    /**
     * Defaults to XMLYPROVIDER, so any bean that never calls setProvider counts as a Ximalaya
     * album in IsXmlyProvider.
     */
    private int provider =XMLYPROVIDER;//默认是喜马拉雅的
    private String albumTitle;
    private String albumdesc;
    private int position;
    private String icon;
    private String AlbumID;
    private int totalSum;
    private String Categoty;
    private boolean isDoolBaCur = false;
    /**
     * Public and null until assigned; the track search in XMLYFunction fills it with a single
     * track per album.
     */
    public List<TrackBean> tracks;

    public int getPosition() {
        return position;
    }



    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }


    public int getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(int totalSum) {
        this.totalSum = totalSum;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    /**
     * True only when provider equals XMLYPROVIDER (1); OURSEVERPROVIDER (0) and any other code
     * give false.
     */
    public boolean IsXmlyProvider(){
        return provider==XMLYPROVIDER;
    }

    public boolean GetIsDoolBaCur() {
        return isDoolBaCur;
    }

    public void setIsDoolBaCur(boolean flag) {
        this.isDoolBaCur = flag;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumDesc(String albumdesc) {
        this.albumdesc = albumdesc;
    }

    public String getAlbumDesc() {
        return albumdesc;
    }

    /**
     * 专辑底图(url)
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setAlbumID(String AlbumID) {
        this.AlbumID = AlbumID;
    }

    public String getAlbumID() {
        return AlbumID;
    }

    @Override
    public String toString() {
        return "AlbumID  " + AlbumID + "albumTitle   " + albumTitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
