/*
 * Maps one row of DownloadAlbumTable as a mutable bean. getAlbumTitle and getImgUrl are aliases of
 * the title and cover getters.
 */
package com.jaltalor.platform.database.dao.entity;

/**
 * A row of DownloadAlbumTable: an album that has downloaded tracks. id is the row's _id, albumId
 * the catalogue's id.
 */
public class AlbumDetail {
    /**
     * Filled only by queryAlbum. insertAlbum does not set it, so a freshly inserted object keeps
     * 0.
     */
    private long id;
    private String albumId;
    private String title;
    private String coverUrl;
    private String intro;
    private int state;
    private String source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same title field as getTitle.
     */
    public String getAlbumTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns coverUrl under a second name.
     */
    public String getImgUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
