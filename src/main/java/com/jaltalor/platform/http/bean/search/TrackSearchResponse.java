/*
 * Mirrors AlbumSearchResponse for tracks: result.json is a page whose total_page and current_page
 * Gson maps to camel-case fields, plus a tracks list named like its key. A caller paging through
 * results can stop once currentPage reaches totalPage.
 */
package com.jaltalor.platform.http.bean.search;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackSearchResponse extends StatResult {
    private TrackSearchResult result;

    public TrackSearchResult getResult() {
        return result;
    }

    public class TrackSearchResult {
        private TrackPage json;

        public TrackPage getJson() {
            return json;
        }
    }

    public class TrackPage {
        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("current_page")
        private int currentPage;
        /**
         * Holds null, not an empty list, when the reply has no tracks key.
         */
        private List<Track> tracks;

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Track> getTracks() {
            return tracks;
        }
    }
}
