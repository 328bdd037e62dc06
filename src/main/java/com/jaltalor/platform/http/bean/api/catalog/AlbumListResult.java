/*
 * Wraps one page of albums, nested as result then json, with a total count, page count and current
 * page number beside the album list. The three counters use @SerializedName to map snake_case keys
 * onto camelCase fields. The albums list has no annotation, so it maps by its own field name.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumListResult extends StatResult {

    private AlbumPagePayload result;

    public AlbumPagePayload getResult() {
        return result;
    }

    public class AlbumPagePayload {
        private AlbumPage json;

        public AlbumPage getJson() {
            return json;
        }
    }

    public class AlbumPage {


        @SerializedName("total_count")
        private int totalCount;

        public int getTotalCount() {
            return totalCount;
        }

        @SerializedName("total_page")
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }

        @SerializedName("current_page")
        private int currentPage;

        public int getCurrentPage() {
            return currentPage;
        }

        /**
         * May be null when the key is absent, so check it before iterating.
         */
        private List<Album> albums;

        public List<Album> getAlbums() {
            return albums;
        }
    }

}
