/*
 * Holds one page of mixed search hits under result.json, with a total count, page count and
 * current page. Each SearchItem wraps either an album or a track. getItem returns whichever one is
 * set, so callers must test its runtime type.
 */
package com.jaltalor.platform.http.bean.api.search;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

public class SearchResponse extends StatResult {
    private SearchPayload result;

    public SearchPayload getResult() {
        return result;
    }

    public class SearchPayload {
        private SearchPage json;

        public SearchPage getJson() {
            return json;
        }
    }

    public class SearchPage {
        private int total_count;

        public int getTotalCount() {
            return total_count;
        }

        private int total_page;

        public int getTotalPage() {
            return total_page;
        }

        private int current_page;

        public int getCurrentPage() {
            return current_page;
        }

        private List<SearchItem> values;

        public List<SearchItem> getValues() {
            return values;
        }
    }

    /**
     * Declared static, with setters, so items can be built outside a parsed response.
     */
    public static class SearchItem {
        private Album album;

        public void setAlbum(Album album) {
            this.album = album;
        }

        private Track track;

        public void setTrack(Track track) {
            this.track = track;
        }

        /**
         * The album wins when both are set, and the method returns null when neither is.
         */
        public Object getItem() {
            return album != null ? album : track;
        }
    }
}
