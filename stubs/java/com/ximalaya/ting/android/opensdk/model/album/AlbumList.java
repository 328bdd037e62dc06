/* Stand-in for the audio-content open SDK (com.ximalaya.ting.android.opensdk): only the members that
 * com.lannezo.xmlylib calls. No content service is reached: every request answers onError. */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private int totalPage;
    private int totalCount;
    private int categoryId;
    private int currentPage;
    private String tagName;
    private List<Album> albums;

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getTagName() {
        return tagName;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
