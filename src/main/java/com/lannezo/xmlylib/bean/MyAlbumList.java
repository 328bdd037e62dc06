/*
 * Holds one page of an album listing: the paging counts, the category id and tag it was fetched
 * for, and the albums on the page. The list is stored by reference, so getAlbums returns the same
 * list object that setAlbums received.
 */
package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * One page of albums, converted from the content SDK's album lists.
 */
public class MyAlbumList {
    private int totalPage;
    private int totalCount;
    private int categoryId;
    private int currentPage;
    private String tagName;
    private List<AlbumBean> albums;

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumBean> albums) {
        this.albums = albums;
    }

    @Override
    public String toString() {
        // With current page 2 of 5 and 40 albums in total, this prints MyAlbumList{page 2/5,
        // count=40, ...} followed by the list's own toString.
        return "MyAlbumList{page " + currentPage + "/" + totalPage + ", count=" + totalCount + ", categoryId="
                + categoryId + ", tagName='" + tagName + "', albums=" + albums + '}';
    }
}
