/*
 * Models an album detail reply as a chain of read-only holders. The status result carries a
 * DetailResult, which wraps the album content, and that content pairs the album's own info with
 * one page of its tracks. Callers walk getResult, then getContent, then getAlbum or getPage.
 * Nothing here sets the fields, so any link may be null when it was never filled. Every nested
 * type is a non-static inner class, so each instance is tied to an enclosing response object.
 */
package com.jaltalor.platform.http.bean.response.album;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

/**
 * The response of requesting album content.
 */

public class AlbumDetailResponse extends StatResult {

    private DetailResult result;

    public DetailResult getResult() {
        return result;
    }

    public class DetailResult {
        private AlbumDetailContent content;

        public AlbumDetailContent getContent() {
            return content;
        }
    }

    public class AlbumDetailContent {
        private AlbumInfo album;
        private TrackPage page;

        public AlbumInfo getAlbum() {
            return album;
        }

        public TrackPage getPage() {
            return page;
        }
    }

    /**
     * Album header data; tags is one string rather than a list, so any splitting has to happen in
     * the code that reads it.
     */
    public class AlbumInfo {
        private int identityId;
        private String name;
        private String imgUrl;
        private String description;
        private String tags;
        private String announcerName;

        public String getAnnouncerName() {
            return announcerName;
        }

        public int getIdentityId() {
            return identityId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getTags() {
            return tags;
        }
    }

    /**
     * One page of tracks: pageNo and totalPage place it in the paged listing, count is its own
     * field apart from the list's size, and list may be null or empty.
     */
    public class TrackPage {
        private int pageNo;
        private int count;
        private int totalPage;
        private List<TrackItem> list;


        public int getPageNo() {
            return pageNo;
        }

        public int getCount() {
            return count;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<TrackItem> getList() {
            return list;
        }
    }

    /**
     * A single track that carries both an int identityId and a string originId; duration and
     * playsCount are plain ints and stay zero when not filled.
     */
    public class TrackItem {

        private int identityId;
        private String originId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private int playsCount;

        public int getIdentityId() {
            return identityId;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public int getPlaysCount() {
            return playsCount;
        }
    }
}
