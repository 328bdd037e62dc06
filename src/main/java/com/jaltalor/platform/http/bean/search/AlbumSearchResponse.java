/*
 * Holds one page of album search results under result.json. Gson maps total_page and current_page
 * to the camel-case fields. The albums field needs no annotation because its name already matches
 * its key. A caller paging through results can stop once currentPage reaches totalPage.
 */
package com.jaltalor.platform.http.bean.search;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumSearchResponse extends StatResult {
    private AlbumSearchResult result;

    public AlbumSearchResult getResult() {
        return result;
    }

    public class AlbumSearchResult {
        private AlbumPage json;

        public AlbumPage getJson() {
            return json;
        }
    }

    public class AlbumPage {
        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("current_page")
        private int currentPage;
        private List<Album> albums;

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Album> getAlbums() {
            return albums;
        }
    }
}
