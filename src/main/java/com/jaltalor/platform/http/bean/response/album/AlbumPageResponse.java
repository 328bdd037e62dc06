/*
 * Models a paged album listing: the status result holds a PageResult, which holds an AlbumPage
 * with the page number, the total page count and the list of album items. There are no setters, so
 * any level may be null when it is absent.
 */
package com.jaltalor.platform.http.bean.response.album;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

/**
 * The response of requesting a page of albums.
 */

public class AlbumPageResponse extends StatResult {

    private PageResult result;

    public PageResult getResult() {
        return result;
    }

    public class PageResult {
        private AlbumPage page;

        public AlbumPage getPage() {
            return page;
        }
    }

    public class AlbumPage {
        private int pageNo;
        private int totalPage;
        private List<AlbumItem> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<AlbumItem> getList() {
            return list;
        }
    }

    /**
     * An album summary identified by the originId string; audioCount and playsCount stay zero when
     * they are not filled.
     */
    public class AlbumItem {
        private String originId;
        private String name;
        private String imgUrl;
        private String description;
        private int audioCount;
        private int playsCount;

        public String getOriginId() {
            return originId;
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

        public int getAudioCount() {
            return audioCount;
        }

        public int getPlaysCount() {
            return playsCount;
        }
    }
}
