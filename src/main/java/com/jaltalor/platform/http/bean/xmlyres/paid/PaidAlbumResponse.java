/*
 * Maps one page of paid albums: StatResult supplies the status fields, and under result, then
 * json, come the page counters and the Album list.
 */
package com.jaltalor.platform.http.bean.xmlyres.paid;

import com.jaltalor.platform.http.bean.StatResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;

public class PaidAlbumResponse extends StatResult {
    private PaidAlbumResult result;

    public PaidAlbumResult getResult() {
        return result;
    }

    public class PaidAlbumResult {
        private PaidAlbumBody json;

        public PaidAlbumBody getJson() {
            return json;
        }
    }

    public class PaidAlbumBody {
        /**
         * These fields have no annotation, so their snake_case names must match the JSON keys
         * exactly. The getters expose them under camel-case names.
         */
        private int total_page;
        private int current_page;
        private List<Album> paid_albums;

        public int getTotalPage() {
            return total_page;
        }

        public List<Album> getPaidAlbums() {
            return paid_albums;
        }

        public int getCurrentPage() {
            return current_page;
        }
    }
}
